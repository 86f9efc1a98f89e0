// Stand-in for RongCloud IMLib (not served): io.rong.imlib.model.Conversation, only ConversationType.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        PUBLIC_SERVICE("public_service"),
        APP_PUBLIC_SERVICE("app_public_service"),
        SYSTEM("system");

        private final String name;

        /**
         * Unlike IMLib's, these types carry no int value.
         */
        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

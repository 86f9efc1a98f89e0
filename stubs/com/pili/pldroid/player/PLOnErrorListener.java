// Stand-in for PLDroidPlayer (not served): com.pili.pldroid.player.PLOnErrorListener.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}

// Stand-in for XPopup 1.8 (com.lxj.xpopup, not served): what the Builder set for a popup.
package com.lxj.xpopup.core;

import android.graphics.PointF;
import android.view.View;

public class PopupInfo {
    public View atView;
    public PointF touchPoint;
    public Boolean hasShadowBg = true;
    public Boolean isDismissOnTouchOutside = true;
    public int offsetX;
    public int offsetY;
    public int maxWidth;
    public int maxHeight;

    public View getAtView() {
        return atView;
    }
}

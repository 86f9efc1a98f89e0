package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class ChatRoomBean implements Serializable {
}

// Stand-in for BeeCloud pay (not served): cn.beecloud.entity.BCReqParams, only the channel types.
package cn.beecloud.entity;

public class BCReqParams {
    public enum BCChannelTypes {
        WX_APP, ALI_APP
    }
}

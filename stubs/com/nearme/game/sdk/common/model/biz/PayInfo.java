// Stand-in for the Oppo game SDK, which no registry serves: one order to pay.
package com.nearme.game.sdk.common.model.biz;

/**
 * Holds one order to pay: the order, attach and amount are fixed by the constructor, and the
 * setters only store the product name, description, callback URL and two channel flags.
 */
public class PayInfo {
    public final String order;
    public final String attach;
    public final int amount;
    public String productName;
    public String productDesc;
    public String callbackUrl;
    public boolean showCpSmsChannel;
    public boolean useCachedChannel;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setShowCpSmsChannel(boolean showCpSmsChannel) {
        this.showCpSmsChannel = showCpSmsChannel;
    }

    public void setUseCachedChannel(boolean useCachedChannel) {
        this.useCachedChannel = useCachedChannel;
    }
}

// Stand-in for the Getui push SDK's transparent message, for this project.
package com.igexin.sdk.message;

/**
 * Plain holder; every field stays null until its setter runs.
 */
public class GTTransmitMessage {
    private String messageId;
    private String clientId;
    private String pkgName;
    private byte[] payload;

    public String getMessageId() { return messageId; }

    public void setMessageId(String messageId) { this.messageId = messageId; }

    public String getClientId() { return clientId; }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public String getPkgName() { return pkgName; }

    public void setPkgName(String pkgName) { this.pkgName = pkgName; }

    public byte[] getPayload() { return payload; }

    public void setPayload(byte[] payload) { this.payload = payload; }
}

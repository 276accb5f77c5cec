// Stand-in for cn.jpush.android.api.JPushMessage of the JPush SDK (not served by the registry): the
// result of an alias operation, handed to JPushMessageReceiver.onAliasOperatorResult.
package cn.jpush.android.api;

public class JPushMessage {

    private final String alias;
    private final int sequence;
    private final int errorCode;

    public JPushMessage(String alias, int sequence, int errorCode) {
        this.alias = alias;
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    /**
     * The alias after the operation; null after a delete.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * The sequence number the app passed with the operation.
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * 0 for success.
     */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', sequence=" + sequence + ", errorCode=" + errorCode + "}";
    }
}

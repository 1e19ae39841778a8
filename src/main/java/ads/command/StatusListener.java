package ads.command;

/**
 * 状态回调接口
 *
 */
public interface StatusListener {
    
    /**
     * 调用成功
     *
     * @param statusInfoStr 信息参数
     */
    void onSuccess(String statusInfoStr);
    
    /**
     * 调用失败
     *
     * @param errDesc 错误描述
     */
    void onFailure(String errDesc);
}

package ads.command;

/**
 * 无返回值行为的回调接口
 *
 */
public interface ActionCallback {
    
    /**
     * 行为执行
     */
    void run();
}

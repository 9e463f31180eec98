package app.state;

/**
 * Holder of an on/off flag. A new instance starts off (false).
 */
public class ToggleState {
    public boolean enabled; // 状态
    public ToggleState() {
    }
    /**
     * 获取 开关状态 boolean 类型
     *
     * @return 返回 布尔值  true 开，false 关
     */
    public boolean isEnabled() {
        return enabled;
    }
}

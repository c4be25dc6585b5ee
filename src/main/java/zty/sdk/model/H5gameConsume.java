/*
 * Plain public fields set directly by callers, with no parsing or checks.
 */
package zty.sdk.model;

/**
 * H5小游戏体力查询/消耗的结果（时间为毫秒）
 */
public class H5gameConsume {

    public int state;
    public int strength;
    public long time;
    public long nowTime;
}

package app.main;

/**
 * 位置信息(国家/城市)
 */
public interface LocationInfo {
    /**
     * 获取国家
     *
     * @return Country
     */
    String getCountry();

    /**
     * 获取城市
     *
     * @return City
     */
    String getCity();
}

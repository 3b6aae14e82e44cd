package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 等级注解
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ReportLevel {
    //最低
    int LEVEL_LOW = 0x1;
    //中等
    int LEVEL_MEDIUM = 0x2;
    //最高
    int LEVEL_HIGH = 0x3;
}

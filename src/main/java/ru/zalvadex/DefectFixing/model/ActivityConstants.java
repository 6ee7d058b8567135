/*
 * Integer codes for the app's screens, including two login stages, used to tell activities apart.
 */
package ru.zalvadex.DefectFixing.model;

/** интерфейс для констант идентификаторов активити
 */
public interface ActivityConstants {
    int LOGIN_ACTIVITY_FIRST = 100;
    int LOGIN_ACTIVITY_SECOND = 200;
    int ACTIVITY_MAIN = 1001;
    int ACTIVITY_MARK_CARD = 1002;
    int ACTIVITY_MARK = 1003;
    int OPTIONS_ACTIVITY = 1004;
}

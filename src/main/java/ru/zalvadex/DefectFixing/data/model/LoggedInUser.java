package ru.zalvadex.DefectFixing.data.model;

/**
 * Данные пользователя, вошедшего в систему, которые возвращает {@link ru.zalvadex.DefectFixing.data.LoginDataSource}.
 */
public class LoggedInUser {

    private String userId;
    private String displayName;

    public LoggedInUser(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }
}

package ru.zalvadex.DefectFixing.data;

/**
 * Результат входа: {@link Success} с данными пользователя или {@link Error} с причиной ошибки.
 */
public class Result<T> {

    private Result() {
    }

    public final static class Success<T> extends Result<T> {
        private T data;

        public Success(T data) {
            this.data = data;
        }
    }

    public final static class Error extends Result {
        private Exception error;

        public Error(Exception error) {
            this.error = error;
        }
    }
}

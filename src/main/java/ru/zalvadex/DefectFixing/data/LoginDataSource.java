package ru.zalvadex.DefectFixing.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import ru.zalvadex.DefectFixing.R;
import ru.zalvadex.DefectFixing.RegistrApp;
import ru.zalvadex.DefectFixing.data.model.LoggedInUser;

/**
 * Class that handles authentication w/ login credentials and retrieves user information.
 */
public class LoginDataSource {
    private SharedPreferences sPref;
    /**
     * Starts at -1, the same value doInBackground returns on any failure.
     */
    Integer outputResponseCode=-1;

    /**
     * Функция вызывает {@link AuthenticationTask} отправляя POST запрос с аутентификационными данными
     * для получения сессии на сервере CouchDB и сохраняет в настройки полученные имя и
     * url целевой базы данных в {@link SharedPreferences}
     *
     * @param context   контекст приложения
     * @param username  имя пользователя
     * @param password  пароль
     * @param remoteUrl url целевой базы данных находящийся в настройках приложения
     * @return Result<LoggedInUser> результат залогинен или нет? (выкидываем исключение с
     * содержанием ошибки)
     */
    public Result<LoggedInUser> login(Context context, String username, String password, String remoteUrl) {

        sPref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            // Обрабатываем вход в систему здесь.
            AuthenticationTask authenticationTask = new AuthenticationTask();
            authenticationTask.execute(remoteUrl, username, password);

            // get() blocks the calling thread until doInBackground finishes. The result is the
            // HTTP status, or -1 if any exception occurred.
            final Integer status = authenticationTask == null ? null : authenticationTask.get();
            if (status == null)
                throw new Exception("Error");
            outputResponseCode=status;
            // Only 200 counts as success. Any other code, including -1, falls into the catch
            // below.
            if (outputResponseCode!=HttpURLConnection.HTTP_OK) throw new Exception("Error");
            // Save Current Status
            final SharedPreferences.Editor editor = sPref.edit();
            // Name and server URL are saved only after a 200 response, so a failed attempt keeps
            // the previously saved URL.
            editor.putString(context.getResources().getString(R.string.pref_operator_name_key), username); // присваиваем значение
            editor.putString(context.getResources().getString(R.string.pref_remote_server_url_key), remoteUrl); // присваиваем значение
            editor.apply();


            // The id is a new random UUID on every login and is not taken from the server.
            LoggedInUser fakeUser =
                    new LoggedInUser(
                            UUID.randomUUID().toString(),
                            username);
            return new Result.Success<>(fakeUser);
        } catch (Exception e) {
            // On failure only the operator name is reset to its default. The saved server URL
            // stays as it was.
            final SharedPreferences.Editor editor = sPref.edit();
            editor.putString(context.getResources().getString(R.string.pref_operator_name_key), context.getResources().getString(R.string.pref_operator_name_default)); // присваиваем значение
            editor.apply();
            return new Result.Error(new IOException("Error logging in", e));
        }
    }

    /**
     * Puts the saved operator name back to its default.
     */
    public void logout() {
        Context context = RegistrApp.getAppContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_operator_name_key), context.getString(R.string.pref_operator_name_default))
                .apply();
    }

    class AuthenticationTask extends AsyncTask<String, Integer, Integer> {

        public AuthenticationTask() {

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // Runs on the main thread after get() has returned and writes the same status login()
            // already stored.
            outputResponseCode = status;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * params must be remoteUrl, username and password, in that order, as passed by login().
         */
        @Override
        protected Integer doInBackground(String... params) {
            HttpURLConnection conn = null;

            Integer resultCode = -1;

            try {
                String remoteUrl = params[0];
                String username = params[1];
                String password = params[2];
                // значения кодируются, чтобы символы '&', '=' и '+' не ломали форму
                String encodedParams = "name=" + URLEncoder.encode(String.valueOf(username), "UTF-8")
                        + "&" + "password=" + URLEncoder.encode(String.valueOf(password), "UTF-8");

//                  Получаем полное имя host сервера

                URL serverUrl = new URL(remoteUrl);
                String host = serverUrl.getHost() + (serverUrl.getPort() != -1 ? ":" + serverUrl.getPort() : "");
                String protocol = serverUrl.getProtocol();
                String fullserverUrl = protocol + "://" + host + "/db/_session";

                URL url = new URL(fullserverUrl);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setRequestMethod("POST");

                // getOutputStream opens the connection itself, so the later connect() call changes
                // nothing.
                OutputStream os = conn.getOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
                writer.write(encodedParams);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                // Codes such as 401 are returned as values. Only I/O or URL failures reach the
                // catches and produce -1.
                return conn.getResponseCode();

            } catch (MalformedURLException e) {
                return resultCode;
            } catch (Exception e) {
                return resultCode;
            } finally {
                // Runs on every path, including after the return above.
                if (conn != null) {
                    conn.disconnect();

                }
            }
        }


    }
}

package ru.zalvadex.DefectFixing.screen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import ru.zalvadex.DefectFixing.R;
import ru.zalvadex.DefectFixing.data.LoginDataSource;
import ru.zalvadex.DefectFixing.data.Result;
import ru.zalvadex.DefectFixing.model.ActivityConstants;
import ru.zalvadex.DefectFixing.model.Location;
import ru.zalvadex.DefectFixing.model.Mark;
import ru.zalvadex.DefectFixing.modelView.MarkTypesAdapter;

/** главный экран: сетка типов дефектов, вход и выход, переход к карточкам отметок
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private String[] type_list;
    private MarkTypesAdapter markTypesAdapter;
    private SharedPreferences sPref;
    private LoginDataSource loginDataSource = new LoginDataSource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        sPref = PreferenceManager.getDefaultSharedPreferences(this);
        type_list = getResources().getStringArray(R.array.mark_types);
        markTypesAdapter = new MarkTypesAdapter(this, type_list);
        GridView types_gridView = findViewById(R.id.types_gridView);
        types_gridView.setAdapter(markTypesAdapter);
        types_gridView.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_marks:
                startActivity(new Intent(this, MarkCardActivity.class));
                return true;
            case R.id.action_login:
                showLoginDialog();
                return true;
            case R.id.action_logout:
                loginDataSource.logout();
                Toast.makeText(this, R.string.logout_msg, Toast.LENGTH_SHORT).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A picked type opens the mark screen with a new mark at the device's last known location.
     * Without the location permission it is asked for, and without a known location no mark is made.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            return;
        }
        Location point = lastKnownLocation();
        if (point == null) {
            Toast.makeText(this, R.string.no_location_msg, Toast.LENGTH_LONG).show();
            return;
        }
        Mark mark = new Mark();
        mark.Type = type_list[(Integer) markTypesAdapter.getItem(pos)];
        mark.Operator = sPref.getString(getString(R.string.pref_operator_name_key), getString(R.string.pref_operator_name_default));
        mark.Point = point;
        Intent intent = new Intent(this, MarkScreenActivity.class);
        intent.putExtra(getResources().getResourceName(R.string.extra_mark), mark.toJsonString());
        intent.putExtra("calling-activity", ActivityConstants.ACTIVITY_MAIN);
        startActivity(intent);
    }

    private Location lastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            android.location.Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) return new Location(last.getLatitude(), last.getLongitude());
        }
        return null;
    }

    private void showLoginDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_login, null);
        final EditText url = view.findViewById(R.id.login_url);
        final EditText name = view.findViewById(R.id.login_name);
        final EditText password = view.findViewById(R.id.login_password);
        url.setText(sPref.getString(getString(R.string.pref_remote_server_url_key), ""));
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_login)
                .setView(view)
                .setPositiveButton(R.string.menu_login, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Result result = loginDataSource.login(MainActivity.this, name.getText().toString(),
                                password.getText().toString(), url.getText().toString());
                        Toast.makeText(MainActivity.this, result instanceof Result.Success
                                ? R.string.login_success_msg : R.string.login_failed_msg, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(R.string.negative_dialog_msg, null)
                .show();
    }
}

/*
 * Screen listing all stored marks as cards in a grid. The list is reloaded from StorageManager
 * every time the screen resumes and is shown in reverse of the order storage returns. Tapping a
 * card reads that mark again by id and opens MarkScreenActivity with it as JSON.
 */
package ru.zalvadex.DefectFixing.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;

import ru.zalvadex.DefectFixing.R;
import ru.zalvadex.DefectFixing.gear.StorageManager;
import ru.zalvadex.DefectFixing.model.ActivityConstants;
import ru.zalvadex.DefectFixing.model.Mark;
import ru.zalvadex.DefectFixing.modelView.MarkCardAdapter;

/** активити-экран карточек отметок
 */
public class MarkCardActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener, NavigationView.OnNavigationItemSelectedListener {

    private GridView marks_gridView;
    private StorageManager storageManager;
    private MarkCardAdapter markCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        storageManager = StorageManager.getInstance();
        marks_gridView = findViewById(R.id.marks_gridView);
        marks_gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilding the adapter here, not in onCreate, makes marks added or changed on other
        // screens appear on return.
        ArrayList<Mark> marks = storageManager.readAllMarks();
        Collections.reverse(marks);
        markCardAdapter = new MarkCardAdapter(this, marks, R.layout.list_item_mark);
        marks_gridView.setAdapter(markCardAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            // The toolbar up arrow, enabled in onCreate, closes this screen and returns to the
            // previous one.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(this, MarkScreenActivity.class);
        String markID = markCardAdapter.getItem(pos).id;
        // The mark is reread from storage by id instead of using the adapter's copy, so the next
        // screen gets the stored version.
        Mark mark = storageManager.readMark(markID);
        // getResourceName returns the full name of extra_mark, including package and type, and
        // that name serves as the extra's key.
        intent.putExtra(getResources().getResourceName(R.string.extra_mark), mark.toJsonString());
        // Sends this screen's code from ActivityConstants as the caller id.
        intent.putExtra("calling-activity", ActivityConstants.ACTIVITY_MARK_CARD);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

}

/*
 * Hosts the unit list screen. When created, it opens the default Realm instance, looks up the
 * swipe-refresh layout, the recycler view and the add button, and gives the recycler view a
 * vertical LinearLayoutManager. The Realm is closed again in onDestroy.
 */
package ru.rallerel.gelios.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.Realm;

import ru.rallerel.gelios.R;

public class TestActiv extends AppCompatActivity {

    RecyclerView rsView;
    SwipeRefreshLayout srView;
    Button addView;
    Realm rlm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_unit_list);
        // Opened before the views are set up, so the Realm is available for the whole life of the
        // activity.
        rlm = Realm.getDefaultInstance();
        findView();
        init();
    }

    private void findView() {
        srView = findViewById(R.id.swipe_refresh_unit_t);
        rsView = findViewById(R.id.expanded_list_unit_t);
        addView = findViewById(R.id.add);
    }

    private void init() {
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());
        rsView.setLayoutManager(lm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreate, because every Realm instance that is opened
        // has to be closed to release it.
        rlm.close();
    }
}

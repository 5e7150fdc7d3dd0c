/*
 * Screen that fetches the winners list from the server and shows it in a two-column grid. onCreate
 * wires the back button and starts an asynchronous Retrofit request; the layout manager and
 * adapter are attached only when a body arrives, so the list stays empty until then or after a
 * failure. A network error and a response without a parsed body both end in a log entry and a
 * toast carrying the error message.
 */
package com.talnedor.video.maker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.video.maker.Retrofit.APIClient;
import com.talnedor.video.maker.Retrofit.GetWinnerList;
import com.talnedor.video.maker.Retrofit.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Winner_List extends Activity {

    RecyclerView winList;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font settings reach views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.winner_list);

        winList = findViewById(R.id.win_list);

        ImageView back_Btn = findViewById(R.id.back);
        back_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Called once per onCreate, so recreating the activity fetches the list again.
        getWinnerList();

    }

    private void getWinnerList() {
        UserService userService = APIClient.getInterface();
        Call<GetWinnerList> winnersCall = userService.getWinners();
        // On Android, Retrofit delivers both callbacks on the main thread, which is why the
        // adapter can be set on the view directly.
        winnersCall.enqueue(new Callback<GetWinnerList>() {
            @Override
            public void onFailure(Call<GetWinnerList> call, Throwable t) {
                // String.valueOf turns a null message into "null", since Log.println throws on
                // null text.
                Log.println(Log.ASSERT, "ERROR", String.valueOf(t.getMessage()));
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<GetWinnerList> call, Response<GetWinnerList> response) {
                GetWinnerList winnerList = response.body();
                if (winnerList == null) {
                    // An error status, such as 404 or 500, has no body: tell it as a failure.
                    onFailure(call, new HttpException(response));
                    return;
                }

                // getData may still be null when the body lacks a "data" key.
                Winner_Adapter winAdptr = new Winner_Adapter(Winner_List.this, winnerList.getData());
                // Two columns, vertical scrolling, not reversed; a fresh layout manager is set on
                // each successful response.
                winList.setLayoutManager(new GridLayoutManager(Winner_List.this, 2, GridLayoutManager.VERTICAL, false));
                winList.setItemAnimator(new DefaultItemAnimator());
                winList.setAdapter(winAdptr);

            }
        });
    }
}

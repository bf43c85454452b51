/*
 * Robolectric tests for the personal centre and the screens it leads to, against a mock backend
 * that answers user info, like saving, a one-car stock list and one favourite article. Sign-in
 * state lives in the static token and user in Consts and in MainActivity.likeData. Tests set the
 * token directly, and tearDown clears all three so that no test sees another test's user or likes.
 * Started screens are read from the activity's shadow.
 */
package com.veldadex.android.more.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.garage.model.LoginSuccessBean;
import com.veldadex.android.more.view.article.MyArticleActivity;
import com.veldadex.android.language.CommSharedUtil;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.research.MockBackend;
import com.veldadex.android.search.view.SearchCarActivity;
import com.veldadex.android.sign.view.SignInActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new MockBackend()
                .answer("user/userinfo/get_userinfo_by_usertoken", "{\"returncode\":0,\"result\":{\"user_id\":3,\"user_nickname\":\"Ann\",\"user_email\":\"ann@example.com\"}}")
                .answer("openapi/userstockcollection/saveList", "{\"returncode\":0}")
                .answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"1\",\"list\":[{\"id\":\"81\",\"makename\":\"Ford\"}]}}")
                .answer("user/favorite/query_collections_more", "{\"returncode\":0,\"result\":{\"data\":[{\"id\":1,\"title\":\"A\"}]}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Consts.USER_TOKEN = "";
        Consts.USER_BEAN = null;
        MainActivity.likeData.clear();
    }

    @Test
    public void signedInUserIsShownAndLogsOut() {
        // The token is set before the screen opens, so the screen loads the user info answer and
        // shows the nickname Ann.
        Consts.USER_TOKEN = "token-1";
        PersonalCenterActivity activity = backend.open(PersonalCenterActivity.class, null);
        TextView name = activity.findViewById(R.id.tv_user_name);
        assertEquals("Ann", name.getText().toString());

        backend.click(activity.findViewById(R.id.tv_logout));

        assertEquals("", Consts.USER_TOKEN);
        assertEquals(activity.getString(R.string.more_sign_in), name.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void aGuestsHeaderTapOpensSignInAndHotDealsOpenTheCarList() {
        // With no token the screen opens as a guest, so the header tap starts sign-in.
        PersonalCenterActivity activity = backend.open(PersonalCenterActivity.class, null);
        backend.click(activity.findViewById(R.id.tv_user_icon));
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        backend.click(activity.findViewById(R.id.tv_more_hot_deals));
        // The started intent is opened as a real screen; the one car in the stock answer gives two
        // adapter rows.
        SearchCarActivity hotDeals = backend.open(SearchCarActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(2, ((RecyclerView) hotDeals.findViewById(R.id.ry_search)).getAdapter().getItemCount());
    }

    @Test
    public void myArticlesShowTheirRows() {
        Consts.USER_TOKEN = "token-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyArticleActivity.class).putExtra("type", "favourite");
        View screen = backend.open(MyArticleActivity.class, intent).getWindow().getDecorView();
        // Exact 1080 by 1920 specs give the list a size, so it lays out a child for each row that
        // fits: here the one favourite.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_news)).getChildCount());
    }

    @Test
    public void likesSavedWhileLoggedOutAreSyncedAfterSignIn() {
        // A like for stock 501, saved locally under a key that ends in the current language type.
        CommSharedUtil.getInstance(RuntimeEnvironment.getApplication()).putString("localSaveLike_" + LanguageUtil.getLanguageType(), "501");
        backend.open(PersonalCenterActivity.class, null);
        // The token is set after the screen opens as a guest and before the login event arrives.
        Consts.USER_TOKEN = "token-1";

        EventBus.getDefault().post(new LoginSuccessBean());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        backend.click(dialog.findViewById(R.id.double_btn_yes));

        // The form body must carry the saved id and the new token, and the in-memory likes must be
        // empty after the sync.
        String body = backend.requests("openapi/userstockcollection/saveList").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("stockIdList=501") && body.contains("token=token-1"));
        assertTrue(MainActivity.likeData.isEmpty());
    }
}

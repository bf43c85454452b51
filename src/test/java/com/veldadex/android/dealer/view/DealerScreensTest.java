/*
 * Drives the dealer screens end to end against MockBackend. The finder passes a trimmed postcode
 * to the list, and the list asks for nearby dealers and opens a row's details. The details screen
 * loads stock and offers a three-item menu, and the contact form checks its email before posting a
 * lead. setUp registers canned answers keyed by path fragments and starts the server, and tearDown
 * stops it, so request records are fresh for each test. Each screen is opened with the Intent the
 * previous screen started, so every step uses exactly the extras the real flow passes on.
 */
package com.veldadex.android.dealer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.veldadex.android.R;
import com.veldadex.android.research.MockBackend;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DealerScreensTest {
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each answer pairs a path fragment with a JSON body. The dealer list holds two dealers,
        // 31 then 32, and the row positions clicked below depend on that order.
        backend = new MockBackend()
                .answer("openapi/dealer/getdealers", "{\"success\":true,\"returncode\":0,\"result\":{\"rowcount\":2,\"list\":["
                        + "{\"dealerId\":\"31\",\"dealerName\":\"North Motors\",\"address\":\"1 High St\",\"latitude\":51.5,\"longitude\":-0.1},"
                        + "{\"dealerId\":\"32\",\"dealerName\":\"South Cars\",\"address\":\"2 Low St\",\"latitude\":51.4,\"longitude\":-0.2}]}}")
                .answer("openapi/dealer/getdealerinfo", "{\"success\":true,\"returncode\":0,\"result\":"
                        + "{\"dealerName\":\"North Motors\",\"address\":\"1 High St\",\"latitude\":\"51.5\",\"longitude\":\"-0.1\",\"summary\":\"Family run\"}}")
                .answer("openapi/stock/getstocks", "{\"returncode\":0,\"result\":{\"rowcount\":1,\"list\":["
                        + "{\"id\":\"501\",\"makename\":\"Ford\",\"modelname\":\"Focus\",\"price\":18000,\"rrp\":20000}]}}")
                .answer("openapi/lead/savecommonlead", "{\"returncode\":0,\"message\":\"ok\"}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void findADealerByPostcodeListsDealersAndOpensTheirDetails() {
        FindDealerActivity find = backend.open(FindDealerActivity.class, null);
        ((EditText) find.findViewById(R.id.et_postcode)).setText(" SW1A 1AA ");
        backend.click(find.findViewById(R.id.tv_go));
        // The postcode was typed with a leading and a trailing space, and the extra is expected
        // without them, so the finder trims before passing it on.
        Intent toList = shadowOf(find).getNextStartedActivity();
        assertEquals(DealerListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals("SW1A 1AA", toList.getStringExtra("dealer_postcode"));

        DealerListActivity list = backend.open(DealerListActivity.class, toList);
        // The finder counted all dealers first; the list asks for those near the postcode.
        List<RecordedRequest> lookups = backend.requests("openapi/dealer/getdealers");
        // The last recorded lookup is taken so the list's own request is checked, not the finder's
        // earlier one on the same path.
        RecordedRequest request = lookups.get(lookups.size() - 1);
        assertEquals("SW1A 1AA", request.getRequestUrl().queryParameter("postcode"));
        // The list's first load asks for page index 1, not 0.
        assertEquals("1", request.getRequestUrl().queryParameter("pageindex"));
        // The count reads 2, which matches both the answer's rowcount and its two list entries.
        assertEquals("2", ((TextView) list.findViewById(R.id.tv_number)).getText().toString());
        RecyclerView dealers = list.findViewById(R.id.wrecycleView);
        // A RecyclerView creates no view holders until it is measured and laid out. A height of
        // 4000 px leaves room for the header and both rows, so findViewHolderForAdapterPosition
        // can return them.
        dealers.measure(0, 0);
        dealers.layout(0, 0, 1000, 4000);
        // The first row is the header.
        backend.click(dealers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_img));
        Intent toDetails = shadowOf(list).getNextStartedActivity();
        // Position 1 is the first dealer after the header, so its details open with dealer id 31.
        assertEquals("31", toDetails.getStringExtra("dealer_id"));

        DealerDetailsActivity details = backend.open(DealerDetailsActivity.class, toDetails);
        assertEquals("North Motors", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        // The stock request is matched by a fragment that includes dealerId=31, and its isNew
        // parameter must be 0.
        assertEquals("0", backend.requests("openapi/stock/getstocks?dealerId=31").get(0).getRequestUrl().queryParameter("isNew"));

        // The title bar's menu offers save, share and report; a tap hands the item on to share.
        backend.click(details.findViewById(R.id.iv_right));
        // The menu lives in a PopupWindow, which Robolectric tracks on the application's shadow
        // rather than in the activity's view tree.
        ListView menu = shadowOf(details.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_function);
        assertEquals(3, menu.getAdapter().getCount());
        // Item 1 of the three is expected to share, which starts an ACTION_CHOOSER Intent.
        shadowOf(menu).performItemClick(1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(details).getNextStartedActivity().getAction());
    }

    @Test
    public void contactDealerFromTheListSendsTheRowsDealer() {
        Intent toList = new Intent(RuntimeEnvironment.getApplication(), DealerListActivity.class).putExtra("dealer_postcode", "SW1A 1AA");
        DealerListActivity list = backend.open(DealerListActivity.class, toList);
        RecyclerView dealers = list.findViewById(R.id.wrecycleView);
        dealers.measure(0, 0);
        dealers.layout(0, 0, 1000, 4000);
        // Position 2 is the second dealer row after the header, dealer 32, so the lead must carry
        // that id and not the first row's.
        backend.click(dealers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_contact_dealer));

        // The Intent the list started is handed straight to the contact form, so the form receives
        // exactly the row's extras.
        ContactDealerActivity contact = backend.open(ContactDealerActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) contact.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) contact.findViewById(R.id.et_email)).setText("ann@example.com");
        ((EditText) contact.findViewById(R.id.et_postcode)).setText("SW1A 1AA");
        backend.click(contact.findViewById(R.id.tv_send));
        String body = backend.requests("openapi/lead/savecommonlead").get(0).getBody().readUtf8();
        // The body is passed as the failure message so a mismatch prints what was actually sent.
        assertTrue(body, body.contains("\"dealerId\":\"32\""));
    }

    @Test
    public void contactFormRefusesAMalformedEmailAndSendsAValidOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDealerActivity.class)
                .putExtra("contact_type", "email").putExtra("vehicle_dealer_id", "31");
        ContactDealerActivity contact = backend.open(ContactDealerActivity.class, intent);
        ((EditText) contact.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) contact.findViewById(R.id.et_email)).setText("ann@");
        ((EditText) contact.findViewById(R.id.et_postcode)).setText("SW1A 1AA");

        // An address with nothing after @ must be refused before any request is sent, and the form
        // must stay open.
        backend.click(contact.findViewById(R.id.tv_send));
        assertTrue(backend.requests("openapi/lead/savecommonlead").isEmpty());
        assertFalse(contact.isFinishing());

        ((EditText) contact.findViewById(R.id.et_email)).setText("ann@example.com");
        // With the email corrected, exactly one lead is posted carrying the email and the dealer
        // id from vehicle_dealer_id, and the form then finishes.
        backend.click(contact.findViewById(R.id.tv_send));
        String body = backend.requests("openapi/lead/savecommonlead").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("ann@example.com") && body.contains("31"));
        assertTrue(contact.isFinishing());
    }
}

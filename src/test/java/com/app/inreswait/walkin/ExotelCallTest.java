package com.app.inreswait.walkin;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Exotel click-to-call from a waiting guest's row, against the stand-in of Exotel's call API. */
@RunWith(RobolectricTestRunner.class)
public class ExotelCallTest extends WalkinTestBase {

    @Test
    public void callingAGuestThroughExotelRecordsTheCallsResult() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
        application.setExotelPreferenceValue(true);
        // The call settings as the host saved them.
        application.setSharedPreferenceUrl("callerId", "08012345678");
        application.setSharedPreferenceUrl("exotel_phhstnum1", "9845011111");
        application.setSharedPreferenceUrl("exotel_phhstnum2", "9845022222");
        addOnServer("Meera Nair", "919845012345", 2);
        addOnServer("Arjun Rao", "919845054321", 3);
        openWaitingTab(next);
        awaitNames("Meera Nair", "Arjun Rao");

        call("Meera Nair", 1);
        await("the call at Exotel", () -> app.server.exotelCalls.size() == 1);
        Map<String, Object> call = app.server.exotelCalls.values().iterator().next();
        assertEquals("9845022222", call.get("From"));
        assertEquals("09845012345", call.get("To"));
        assertEquals("08012345678", call.get("CallerId"));
        awaitCallStatus("Meera Nair", 1);
        // The row shows the call's time once the list is redrawn, not "NO CALLS".
        await("Meera Nair's call time on her row", () -> {
            idle(Duration.ofSeconds(5));
            return !"NO CALLS".equals(((TextView) card("Meera Nair").findViewById(R.id.time_since_lastcall)).getText().toString());
        });

        application.setSharedPreferenceUrl("exoteltoken", "not-the-token");
        call("Arjun Rao", 0);
        awaitCallStatus("Arjun Rao", 2);
        assertEquals(1, app.server.exotelCalls.size());
    }

    /** Taps the row's phone icon, confirms, and chooses the restaurant's number at the given place. */
    private void call(String name, int number) {
        card(name).findViewById(R.id.phoneCallLayout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(number);
    }

    /** The call's details are asked for a minute after Exotel's answer: the clock moves on while waiting. */
    private void awaitCallStatus(String name, int status) {
        await(name + "'s call status " + status, () -> {
            idle(Duration.ofSeconds(5));
            try {
                return serverEntry(name).optInt("callStatus") == status
                        && localColumn("waitingList", "iCallStatus", "vGuestName = ?", name).contains(String.valueOf(status));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}

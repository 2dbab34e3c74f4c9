/*
 * Tests payments from three sides. A barber sets up a payout account on PaymentOption and
 * AddPaypal. A client stores a card through AddCardDetail, its security dialog and PaymentCard. A
 * client pays a booking on PaymentSummary, reached from TodayAppt or through the booking state
 * held in Singleton. Child screens are started by hand from the intents their parents fire, and
 * results are handed back with receiveResult. After each step the test compares the stored rows
 * with what the screens show. paymentsSetUp must run before startAdvance, because startAdvance
 * reads the barber and serviceId fields it fills.
 */
package com.alvovo.updo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvovo.updo.AppTestBase;
import com.alvovo.updo.R;
import com.alvovo.updo.ui.Payment.AddCardDetail;
import com.alvovo.updo.ui.Payment.AddPaypal;
import com.alvovo.updo.ui.Payment.PaymentCard;
import com.alvovo.updo.ui.Payment.PaymentOption;
import com.alvovo.updo.ui.Payment.PaymentSummary;
import com.alvovo.updo.ui.TodayAppt.TodayAppt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Db;
import singleton.Singleton;

/** Barber payout, client card, paying (PaymentSummary). */
public class PaymentTest extends AppTestBase {

    // ------------------------------------------------------------------ payout

    @Test
    public void barberAddsPayoutAccountSeesItAgainAndDeletesIt() throws Exception {
        // The payout flow runs in order: enable client payment, set the fee, add an account, save,
        // then reopen to check the saved state, switch payment off, and finally delete the
        // account.
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        storeLogin(barber, "5550100");
        PaymentOption option = start(PaymentOption.class);
        // The initial pause lets the screen finish loading, so the toggle and fee typed next are
        // not overwritten by the load.
        settle(300);
        click(option, R.id.toggleClientPay);
        type(option, R.id.edtAmount, "2");
        // plusCircle only opens AddPaypal once payment is switched on; the next test shows the
        // alert it gives otherwise.
        click(option, R.id.plusCircle);
        // The intent is kept because receiveResult below must be given the same intent to deliver
        // AddPaypal's result to this screen.
        Intent add = next(option);
        AddPaypal paypal = (AddPaypal) start(add);
        type(paypal, R.id.firstName, "Sam");
        type(paypal, R.id.lastName, "Cutter");
        type(paypal, R.id.accountNo, "000123456789");
        type(paypal, R.id.routingNo, "110000000");
        click(paypal, R.id.dob);
        // The picker's month counts from 0, so 2 means March. The field shows day-month-year as
        // "5-3-1990", while the stored dob below is year-month-day, "1990-3-5".
        pickDate(1990, 2, 5);
        assertEquals("5-3-1990", text(paypal, R.id.dob));
        click(paypal, R.id.savePayment);
        assertTrue(paypal.isFinishing());
        // Robolectric does not return results between activities by itself, so AddPaypal's result
        // code and intent are passed back to the option screen by hand.
        shadowOf(option).receiveResult(add, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        // Only the last four digits of account "000123456789" survive, giving 6789, behind a
        // masked prefix.
        assertEquals("**** **** **** 6789", text(option, R.id.txtPaypal));
        click(option, R.id.txtSaveUpdate);
        waitFor(() -> "Successfully Saved!".equals(toast()));

        // Read once and reused: the waitFor calls below poll this same JSONObject, so the test
        // relies on later saves and the delete updating this record in place.
        JSONObject row = Db.find(Db.table("barber_payments"), "barber_id", barber.getString("id"));
        assertEquals("1", row.getString("payment_bit"));
        // The fee typed as "2" is stored as process_fee, and the enabled toggle is stored as
        // payment_bit "1".
        assertEquals("2", row.getString("process_fee"));
        assertEquals("6789", row.getString("barber_last_digit"));
        assertEquals("110000000", row.getString("routing_number"));
        assertEquals("1990-3-5", row.getString("dob"));

        final PaymentOption again = start(PaymentOption.class);
        waitFor(() -> text(again, R.id.txtPaypal).endsWith("6789"));
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleClientPay)).isChecked());
        assertEquals("2", text(again, R.id.edtAmount));
        // Toggling payment off and saving again must turn payment_bit to "0".
        click(again, R.id.toggleClientPay);
        click(again, R.id.txtSaveUpdate);
        waitFor(() -> "0".equals(row.getString("payment_bit")));
        // Deleting the account brings back the add button, hides the email row and blanks
        // barber_stripe_id, but the row itself is kept.
        click(again, R.id.crossBar);
        waitFor(() -> again.findViewById(R.id.plusCircle).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.linearEmail).getVisibility());
        assertEquals("", row.getString("barber_stripe_id"));
    }

    @Test
    public void payoutAccountNeedsPaymentOnEveryFieldAndAnAdultBirthDate() throws Exception {
        storeLogin(signUp("Sam Cutter", "sam@example.com", "1", ""), "5550100");
        PaymentOption option = start(PaymentOption.class);
        settle(300);
        click(option, R.id.plusCircle);
        // With payment not enabled, the add button shows an alert and fires no intent, which is
        // what the null from started confirms.
        assertEquals("Enable Payment First", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(started(option));

        AddPaypal paypal = start(AddPaypal.class);
        type(paypal, R.id.firstName, "Sam");
        type(paypal, R.id.lastName, "Cutter");
        type(paypal, R.id.accountNo, "000123456789");
        type(paypal, R.id.routingNo, "110000000");
        // Every field but the birth date is filled, which is enough to refuse the save with a
        // toast and keep the screen open.
        click(paypal, R.id.savePayment);
        assertEquals("Please Fill the fields!", toast());
        assertFalse(paypal.isFinishing());
        click(paypal, R.id.dob);
        // Month 0 is January, so this picks 1 January 2010. The birth date is refused as too
        // young, and the field is left empty, not filled.
        pickDate(2010, 0, 1);
        assertEquals("Please select valid age", toast());
        assertEquals("", text(paypal, R.id.dob));
    }

    // ------------------------------------------------------------------ client card

    @Test
    public void clientAddsCardSeesItsLastDigitsAndDeletesIt() throws Exception {
        JSONObject client = client();
        PaymentCard card = start(PaymentCard.class);
        // Waits for the card list to finish loading, signalled by the add button becoming visible,
        // before tapping it.
        waitFor(() -> card.findViewById(R.id.plusCircleClient).getVisibility() == View.VISIBLE);
        click(card, R.id.plusCircleClient);
        AddCardDetail add = (AddCardDetail) start(next(card));
        type(add, R.id.cardNo, "4242424242424242");
        // "12/30" is split on save into expiry_month "12" and expiry_year "30", as the assertions
        // below check.
        type(add, R.id.expMonth, "12/30");
        // Saving does not store the card yet: it opens a dialog asking for the account password
        // and a security code typed twice. The card is stored only after the dialog is confirmed
        // with matching codes.
        click(add, R.id.btnSavePay);
        Dialog secret = ShadowDialog.getLatestDialog();
        type(secret, R.id.edtSecPass, "secret123");
        type(secret, R.id.edtSecOne, "pin12345");
        type(secret, R.id.edtSecTwo, "pin12345");
        secret.findViewById(R.id.txtSecOk).performClick();
        // Confirming makes AddCardDetail fire an intent back to PaymentCard, which is started here
        // to check what it shows.
        final PaymentCard shown = (PaymentCard) start(next(add));
        waitFor(() -> text(shown, R.id.cardNo).endsWith("4242"));
        assertTrue(text(shown, R.id.cardNo).startsWith("**** **** ****"));
        // With a card stored, the row holding the add button is hidden, so a second card cannot be
        // added from this screen.
        assertEquals(View.GONE, ((View) shown.findViewById(R.id.plusCircleClient).getParent()).getVisibility());

        JSONObject row = Db.find(Db.table("client_cards"), "client_id", client.getString("id"));
        assertEquals("4242", row.getString("last_4_digit"));
        assertEquals("12", row.getString("expiry_month"));
        assertEquals("30", row.getString("expiry_year"));
        assertEquals("pin12345", row.getString("sec_code"));

        // Deleting finishes the screen and blanks last_4_digit on the same row object, without
        // removing the row.
        click(shown, R.id.cardDelete);
        waitFor(shown::isFinishing);
        assertEquals("Card deleted successfully", toast());
        assertEquals("", row.getString("last_4_digit"));
    }

    @Test
    public void cardEntryRefusesEmptyFieldsBadMonthAndUnequalSecrets() throws Exception {
        client();
        AddCardDetail add = start(AddCardDetail.class);
        click(add, R.id.btnSavePay);
        assertEquals("Please Fill the missing fields!", toast());
        // Typing "13" is rejected while the text changes, before any save: the toast appears right
        // away and the field is cleared.
        type(add, R.id.expMonth, "13");
        assertEquals("invalid month", toast());
        assertEquals("", text(add, R.id.expMonth));

        type(add, R.id.cardNo, "4242424242424242");
        type(add, R.id.expMonth, "12/30");
        click(add, R.id.btnSavePay);
        Dialog secret = ShadowDialog.getLatestDialog();
        type(secret, R.id.edtSecPass, "secret123");
        type(secret, R.id.edtSecOne, "pin12345");
        // The two security codes differ only in their digit order. The mismatch alert appears, the
        // dialog stays open for correction, and after the pause no card row has been written.
        type(secret, R.id.edtSecTwo, "pin54321");
        secret.findViewById(R.id.txtSecOk).performClick();
        assertEquals("Your security and confirm security did'nt match",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(secret.isShowing());
        settle(300);
        assertTrue(Db.table("client_cards").isEmpty());
    }

    // ------------------------------------------------------------------ pay

    @Test
    public void clientPaysAppointmentFromTodayApptAndItShowsPaid() throws Exception {
        JSONObject client = paymentsSetUp(true);
        // The appointment is booked for tomorrow through the book helper; its id is passed to
        // TodayAppt below through the "id" extra.
        String appId = book(barber, client, LocalDate.now().plusDays(1).toString(), 1120, 1);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TodayAppt.class).putExtra("id", appId);
        TodayAppt today = start(TodayAppt.class, open);
        // The status button is visible only once the appointment has loaded, and it reads "Pay
        // Now" while the appointment is unpaid.
        waitFor(() -> today.findViewById(R.id.updateStatus).getVisibility() == View.VISIBLE
                && "Pay Now".equals(text(today, R.id.updateStatus)));
        click(today, R.id.updateStatus);
        PaymentSummary summary = (PaymentSummary) start(next(today));
        // The total is the service charge plus the barber's fee: 25 + 2 gives "27 $".
        waitFor(() -> "27 $".equals(text(summary, R.id.txtSummaryTotal)));
        assertEquals("25 $", text(summary, R.id.txtSummaryAmount));
        assertEquals("2 $", text(summary, R.id.txtSummaryFee));
        click(summary, R.id.txtPayNow);
        waitFor(summary::isFinishing);
        assertEquals("Payment successful", toast());

        JSONObject appt = Db.find(Db.table("appointments"), "id", appId);
        // Payment marks the appointment as paid with "1". The payment row records the 25 service
        // amount without the 2 fee, together with the stored card's last four digits, 4242.
        assertEquals("1", appt.getString("app_payment_status"));
        JSONObject pay = Db.find(Db.table("payments"), "appointment_id", appId);
        assertEquals("25", pay.getString("amount"));
        assertEquals("4242", pay.getString("last_4_digit"));
        // Opening the screen again with the same intent must now show "Paid".
        TodayAppt reopened = start(TodayAppt.class, open);
        waitFor(() -> "Paid".equals(text(reopened, R.id.unpaid)));
    }

    @Test
    public void clientWithoutCardIsToldAndNothingIsPaidOrBooked() throws Exception {
        // Without a stored card, paying an advance is refused: the total shown is the advance plus
        // the fee, 5 + 2 = 7, the screen stays open, and no appointment or payment is written.
        JSONObject client = paymentsSetUp(false);
        PaymentSummary summary = startAdvance(client);
        waitFor(() -> "7 $".equals(text(summary, R.id.txtSummaryTotal)));
        click(summary, R.id.txtPayNow);
        waitFor(() -> "Please Enter your card Details!".equals(toast()));
        assertFalse(summary.isFinishing());
        assertTrue(Db.table("appointments").isEmpty());
        assertTrue(Db.table("payments").isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Sets the shown date picker (month from 0) and taps OK. */
    private static void pickDate(int year, int month, int day) {
        // Assumes the last click opened a DatePickerDialog; the cast fails otherwise.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the OK click posted to the main looper, so the date field and any toast
        // are set before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A client of a new barber, logged in on the device. */
    private JSONObject client() throws Exception {
        // The barber is signed up first and the client second, with the barber's number linking
        // the two. Only the client is logged in on the device.
        JSONObject barber = signUp("Sam Cutter", "sam@example.com", "1", "");
        JSONObject client = signUp("Cal Client", "cal@example.com", "2", barber.getString("barber_number"));
        storeLogin(client, "5550100");
        return client;
    }

    /**
     * Set by paymentsSetUp and read by the tests and by startAdvance, so startAdvance gives wrong
     * results if paymentsSetUp has not run first.
     */
    private JSONObject barber;
    private String serviceId;

    /** A barber taking card payments (fee 2) with a service (25, advance 5); its client, logged in, with or without a card. */
    private JSONObject paymentsSetUp(boolean withCard) throws Exception {
        JSONObject client = client();
        // client() signs the barber up before the client, so the first user is expected to be that
        // barber.
        barber = Db.users.get(0);
        String b = barber.getString("id");
        // "amount" "2" becomes the fee added on top of each payment, and "bit" "1" turns client
        // payment on. The birth date is given as separate day, month and year fields.
        post("barber_payment_info", "barber_id", b, "amount", "2", "bit", "1", "barber_paypal_email", "sam@example.com",
                "account_number", "000123456789", "routing_number", "110000000", "first_name", "Sam", "last_name", "Cutter",
                "business_type", "individual", "dateofbirthday", "5", "dateofbirthmonth", "3", "dateofbirthyear", "1990");
        // Service fields use the indexed [0] form of a list with one entry: a 10-minute cut
        // costing 25 with an advance of 5.
        post("create_barber_service", "barber_id", b, "service_title[0]", "Cut", "service_time[0]", "10",
                "service_charges[0]", "25", "advance_payment[0]", "5");
        serviceId = Db.table("services").get(0).getString("service_id");
        if (withCard) {
            // The security code is posted before the card, matching the order of the screen flow,
            // where the code dialog comes before the card is stored.
            post("client_sec_code", "client_id", client.getString("id"), "securty_code", "pin12345", "pass", "secret123");
            post("add_client_account_info", "client_id", client.getString("id"), "card_id", "4242424242424242",
                    "expiry_month", "12", "expiry_year", "30");
        }
        return client;
    }

    /** Starts PaymentSummary as ConfirmFragment does for a service that needs an advance. */
    private PaymentSummary startAdvance(JSONObject client) throws Exception {
        // The date is built as year-month-day without zero padding, so 5 March gives a month of 3
        // and a day of 5.
        LocalDate day = LocalDate.now().plusDays(1);
        // PaymentSummary reads the booking from this shared object, so every field the booking
        // flow would leave there is set by hand. This includes marking the booking as coming from
        // book-appointment and not from cancel.
        Singleton s = Singleton.getInstance();
        s.setBarber_Id(barber.getString("id"));
        s.setService_Id(serviceId);
        s.setServiceCharges("25");
        s.setAdvPaymentBit("5");
        s.setDate(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth());
        s.setFullNameAppt("Cal Client");
        s.setEmailAppt("cal@example.com");
        s.setPhnAppt("5550100");
        s.setCity("Springfield");
        s.setState("IL");
        s.setZip("62701");
        s.setComments("");
        s.setFromBookAppt(true);
        s.setFromCancelAppt(false);
        // The screen also receives a "probList" list of strings through its intent; the two values
        // are passed as they stand.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PaymentSummary.class)
                .putStringArrayListExtra("probList", new ArrayList<>(Arrays.asList("1120", "1121")));
        return start(PaymentSummary.class, intent);
    }
}

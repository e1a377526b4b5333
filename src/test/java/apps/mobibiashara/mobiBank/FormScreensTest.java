/*
 * Checks the menu screens opened from MainActivity's tabs and the spinner choices on the form
 * screens, each driven by a table. The menu test opens a tab, follows its button to a menu screen,
 * then clicks every button there and either follows the screen it starts or asserts that nothing
 * started. The form test opens each form directly and compares every spinner's item count and its
 * closed and dropped-down texts with the expected array. No test logs in; @Before only runs
 * AppHost.start().
 */
package apps.mobibiashara.mobiBank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test walks a whole table in one method, so the first failing entry stops the rest of that
 * table.
 */
@RunWith(RobolectricTestRunner.class)
public class FormScreensTest {

	/**
	 * The phone numbers that most forms give their account spinners.
	 */
	private static final String[] PHONES = { "+254700000001", "+254700000002", "+254700000003" };
	/**
	 * The wallet choices that both mobile-money forms give their wallet-type spinner.
	 */
	private static final String[] WALLETS = { "M-Pesa", "Airtle Money", "Orange Money", "Other" };

	/** tab, its button, the menu screen it opens, then each menu button and the screen it opens (null: none). */
	private static final Object[][] MENUS = {
			{ 5, R.id.btn_transfer, BankTransfer.class,
					R.id.btn_bank_transfer_my_account, TransferToMyAccount.class,
					R.id.btn_bank_transfer_other_account, TransferToOtherAccount.class,
					R.id.btn_bank_transfer_other_bank, TransferToOtherBankAccount.class,
					R.id.btn_bank_transfer_registered_benificial, null },
			{ 6, R.id.btn_widrawal_mobile_money, MobileMoney.class,
					R.id.btn_mobile_money_my_mobile_no, MobileMoneyMyMobileNo.class,
					R.id.btn_mobile_money_other_mobile_no, MobileMoneyOtherMobileNo.class },
			{ 6, R.id.btn_widrawal_widraw_cash, WithdrawalCash.class,
					R.id.btn_widrawal_cash_at_atm, WithdrawATM.class,
					R.id.btn_widrawal_at_agent, WithdrawAGENT.class,
					R.id.btn_widrawal_purchase, WithdrawPurchasePayment.class },
			{ 6, R.id.btn_widrawal_buy_airtime, BuyAirtime.class,
					R.id.btn_buy_airtime_my_mobile_no, BuyAirtimeMyMobileNo.class,
					R.id.btn_buy_airtime_other_mobile_no, BuyAirtimeOtherMobileNo.class },
			{ 6, R.id.btn_widrawal_paybills, PayBills.class,
					R.id.btn_pay_bill_goods, null,
					R.id.btn_pay_bill_kenya_power, PayBillKenyaPower.class,
					R.id.btn_pay_bill_nairobi_water, null,
					R.id.btn_pay_bill_zuku, null,
					R.id.btn_pay_bill_dstv, null },
			{ 6, R.id.btn_widrawal_other_payments, OtherPayment.class,
					R.id.btn_other_payment_school_fee, OtherPaymentSchoolFee.class,
					R.id.btn_other_payment_chruch_fee, null,
					R.id.btn_other_payment_rent, null,
					R.id.btn_other_payment_other_fee, null } };

	/** form screen, then each spinner and the choices its code gives it. */
	private static final Object[][] FORMS = {
			{ TransferToMyAccount.class, R.id.sp_transfer_account_from, PHONES, R.id.sp_transfer_account_to, PHONES },
			{ TransferToOtherAccount.class,
					R.id.sp_transfer_to_other_account_wallet,
					new String[] { "Bank-cash", "M-Pesa", "Airtel Money", "Orange Money" },
					R.id.sp_transfer_to_other_account_account, PHONES },
			{ TransferToOtherBankAccount.class,
					R.id.sp_transfer_to_other_bank_account_code,
					new String[] { "SELECT BANK", "M CO-OP", "KCB", "I&M", "BOB" },
					R.id.sp_transfer_to_other_bank_account_branch_code,
					new String[] { "SELECT CODE", "sgfd354353", "645654dfg", "5575fdgy", "5675fhfhr" },
					R.id.sp_transfer_to_other_bank_account, PHONES },
			{ MobileMoneyMyMobileNo.class, R.id.sp_account, PHONES, R.id.sp_wallet_type, WALLETS },
			{ MobileMoneyOtherMobileNo.class, R.id.sp_other_mobile_account, PHONES, R.id.sp_other_mobile_wallet_type, WALLETS },
			{ WithdrawATM.class, R.id.sp_withdrawal_atm_acount, PHONES },
			{ WithdrawAGENT.class, R.id.sp_withdrawal_agent_acount, PHONES },
			{ WithdrawPurchasePayment.class, R.id.sp_withdrawal_purchase_payment_acount, PHONES },
			{ BuyAirtimeMyMobileNo.class, R.id.sp_buy_airtime_acount, PHONES,
					R.id.sp_buy_airtime_provider, new String[] { "Airtel", "Safaricom", "Orange", "Yu" } },
			{ BuyAirtimeOtherMobileNo.class, R.id.sp_buy_airtime_other_acount, PHONES,
					R.id.sp_buy_airtime_other_provider, new String[] { "Safaricom", "Airtle", "Orange", "Yu" } },
			{ PayBillKenyaPower.class, R.id.sp_pay_bill_kenya_power_acount, PHONES },
			{ OtherPaymentSchoolFee.class, R.id.sp_other_payment_school_fee_account, PHONES } };

	@Before
	public void service() throws Exception {
		AppHost.start();
	}

	/**
	 * The table entries are stored as Object, so the Class casts are unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void menuScreensOpenTheirScreens() {
		for (Object[] row : MENUS) {
			// row[0] is the tab index and row[1] the button clicked on that tab.
			Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", (Integer) row[0]);
			AppHost.open(MainActivity.class, tab).findViewById((Integer) row[1]).performClick();
			Activity menu = AppHost.follow((Class<? extends Activity>) row[2]);
			// From index 3 the entries come in pairs, a button id and then its target. The
			// BankTransfer row has 11 entries, so i takes the values 3, 5, 7 and 9.
			for (int i = 3; i < row.length; i += 2) {
				menu.findViewById((Integer) row[i]).performClick();
				if (row[i + 1] == null) {
					// A null target means the click must start nothing. This works only because
					// follow() has already taken every earlier intent off the queue.
					assertNull(AppHost.nextStarted());
				} else {
					AppHost.follow((Class<? extends Activity>) row[i + 1]);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void formScreensShowTheirChoicesClosedAndDroppedDown() {
		for (Object[] row : FORMS) {
			// Each form is opened directly, with no extras and without going through its menu.
			Activity form = AppHost.open((Class<? extends Activity>) row[0]);
			// From index 1 the entries come in pairs: a spinner id, then the choices it must show
			// in order.
			for (int i = 1; i < row.length; i += 2) {
				String[] choices = (String[]) row[i + 1];
				Spinner spinner = (Spinner) form.findViewById((Integer) row[i]);
				assertEquals(choices.length, spinner.getAdapter().getCount());
				for (int c = 0; c < choices.length; c++) {
					spinner.setSelection(c);
					// The looper is idled so the spinner lays out the view for the new selection
					// before it is read.
					shadowOf(Looper.getMainLooper()).idle();
					assertEquals(choices[c], ((TextView) spinner.getSelectedView()).getText().toString());
					// The drop-down view is built fresh from the adapter for position c,
					// separately from the selected view.
					assertEquals(choices[c], ((TextView) spinner.getAdapter().getDropDownView(c, null, spinner)).getText().toString());
				}
			}
		}
	}
}

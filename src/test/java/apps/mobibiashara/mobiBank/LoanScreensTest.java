/*
 * Exercises the loan screens reached from MainActivity's Loans tab (index 1) and, for buttons not
 * on that tab, from LoanDashBoard, comparing what they show with SoapService's loan rows.
 * openScreen() opens the tab, goes through the dashboard when needed, and follows the screen the
 * app starts. The three-level screens are lists of NLevelItem: tapping a loan row adds its heading
 * rows below it, tapping a heading adds its detail rows, and a second tap removes them. Helpers
 * find rows by adapter position after the header views and read cells from each row's TextViews.
 * LoanCenter and LoanDocument are sectioned lists read by sections(). Tests that make refresh fail
 * restore the proxy in a finally block.
 */
package apps.mobibiashara.mobiBank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soapstub.SoapService;

/** The loan screens, opened from the Loans tab and the loan dashboard, against the stand-in's loans of member 100. */
@RunWith(RobolectricTestRunner.class)
public class LoanScreensTest {

	/**
	 * The three-level screens: the button that opens them, the stand-in table, the fields shown as a row's heading
	 * and amount, one detail label with its field, and the headings each loan shows.
	 */
	private static final Object[][] LISTS = {
		{LoanMemberGuarantor.class, R.id.btn_loan_member_guarantor, "loanMemberGuarantors", "Name", "AmountGuaranteed",
				"SAVING", "AmountFromSavings", "LN100-01=2 LN100-02=1 LN100-03=1"},
		{LoanNonMemberGuarantor.class, R.id.btn_loan_non_member_guarantor, "loanNonMemberGuarantors", "Name", "AmountGuaranteed",
				"IDNO", "IdNo", "LN100-01=1 LN100-03=1"},
		{LoanCollaterals.class, R.id.btn_loan_collaterals, "loanCollaterals", "AssetName", "CurrentValue",
				"SERIAL NO", "SerialNo", "LN100-01=2 LN100-03=1"},
		{LoanAmortizationSchdule.class, R.id.btn_loan_amortization_schdule, "loanAmortizationSchedule", "PaymentDate", "RemainingInstallment",
				"INTEREST AMT", "InterestAmount", "LN100-01=4 LN100-02=3 LN100-03=3"},
		{LoanRepayment.class, R.id.btn_loan_repayment, "loanRepayments", "DatePaid", "PaidAmount",
				"INTEREST", "Interest", "LN100-01=3 LN100-02=1 LN100-03=3"},
		{LoanPending.class, R.id.btn_loan_pending, "loanPending", "ProductName", "AmountApproved",
				"PENDING AMT", "Balance", "LN100-01=1 LN100-02=1"},
	};

	/**
	 * No member is logged in here. Each test either calls logIn(), calls loggedInAs, or works
	 * without a member.
	 */
	@Before
	public void service() throws Exception {
		AppHost.start();
	}

	@Test
	public void threeLevelScreensShowEachLoanWithItsOwnRows() {
		logIn();
		for (Object[] s : LISTS) {
			// Each LISTS entry gives the screen class, its button, the table, the heading and
			// amount fields, a detail label with its field, and the expected "loan=count" string.
			Activity screen = openScreen((Class<? extends Activity>) s[0], (Integer) s[1]);
			ListView list = AppHost.list(screen);
			StringBuilder shown = new StringBuilder();
			// rows(list) is read once, before any loan is expanded. Each loan is collapsed again
			// at the end of its turn, so the next loan's tap finds the list in its original order.
			for (NLevelItem loan : rows(list)) {
				String number = cells(loan)[0];
				tap(list, loan);
				List<NLevelItem> headings = below(list, loan);
				for (NLevelItem heading : headings) {
					String[] h = cells(heading);
					// A heading must match the table row by loan number, by the start of its
					// heading text and by its exact amount text.
					Map<String, Object> row = standIn((String) s[2], number, (String) s[3], h[0], (String) s[4], h[1]);
					assertNotNull(s[0] + ": " + h[0] + " " + h[1] + " is no row of " + number, row);
					tap(list, heading);
					// The detail is compared with equals against the raw field, so the field must
					// hold the same String the screen shows.
					assertEquals(s[0] + ": " + s[5] + " of " + h[0], row.get(s[6]), detail(list, heading, (String) s[5]));
					// The heading is collapsed again so its details do not mix with those of the
					// next heading.
					tap(list, heading);
				}
				tap(list, loan);
				// This builds a string such as " LN100-01=2 LN100-02=1", which is trimmed before
				// it is compared with the expected string.
				shown.append(' ').append(number).append('=').append(headings.size());
			}
			assertEquals(s[0].toString(), s[7], shown.toString().trim());
		}
	}

	@Test
	public void tapExpandsTheTappedLoanAndASecondTapCollapsesIt() {
		logIn();
		ListView list = AppHost.list(openScreen(LoanAmortizationSchdule.class, R.id.btn_loan_amortization_schdule));
		List<NLevelItem> loans = rows(list);
		// The second loan is expanded so the test can see that the loan after it moves down.
		NLevelItem second = loans.get(1);
		assertEquals("LN100-02", cells(second)[0]);

		tap(list, second);
		List<NLevelItem> open = rows(list);
		// LoanAmortizationSchdule shows three headings for LN100-02, so [L1, L2, L3] becomes [L1,
		// L2, h, h, h, L3] and the third loan moves from index 2 to index 5.
		assertEquals(loans.size() + 3, open.size());
		assertEquals(loans.get(2), open.get(5));
		for (NLevelItem heading : open.subList(2, 5)) {
			assertEquals(second, heading.getParent());
		}

		tap(list, second);
		// A second tap must give back the same items in the same order, as judged by equals.
		assertEquals(loans, rows(list));
	}

	@Test
	public void loanCenterAndDocumentsShowASectionPerLoanAndPerDocument() {
		logIn();
		// Loans are selected by MemberNo "100" and documents by Valid "1". standInSections also
		// keeps only loan numbers that start with "LN100-".
		assertEquals(standInSections("loans", "MemberNo", "100", "ProductName", "DateOfApplication", "FormNumber", "AmountApplied",
				"AmountApproved", "ApprovedBy", "DateApproved"), sections(AppHost.list(openScreen(LoanCenter.class, R.id.btn_loan_center))));
		assertEquals(standInSections("loanDocuments", "Valid", "1", "DocumentName", "DocumentDescription", "DateAdded", "DocumentDate",
				"DocumentUrl", "Valid"), sections(AppHost.list(openScreen(LoanDocument.class, R.id.btn_loan_document))));
	}

	@Test
	public void callsOncePerLoanThenReopensFromTheCacheAndRefreshesAll() {
		logIn();
		openScreen(LoanCenter.class, R.id.btn_loan_center);
		// Three calls, one for each loan of member 100.
		assertEquals(3, SoapService.calls("loanCenter"));
		// The second loan is renamed after the cache has been filled. A reopen must keep showing
		// the old name, and only a refresh may show the new one.
		SoapService.rows("loans").get(1).put("ProductName", "Car Loan");

		LoanCenter again = openScreen(LoanCenter.class, R.id.btn_loan_center);
		assertEquals(3, SoapService.calls("loanCenter"));
		assertTrue(sections(AppHost.list(again)).contains("LN100-02 | Emergency Loan | 2016-01-05T00:00:00 | F-1002 | 30000.00 | 30000.00 | Branch Manager | 2016-01-07T00:00:00"));

		again.getSupportActionBar().getCustomView().findViewById(R.id.refresh).performClick();
		AppHost.settle();
		// A refresh fetches every loan again, which adds three calls to make six.
		assertEquals(6, SoapService.calls("loanCenter"));
		assertTrue(sections(AppHost.list(again)).get(1).startsWith("LN100-02 | Car Loan |"));
		// The refresh replaces the sections rather than adding to them, so there are still three.
		assertEquals(3, sections(AppHost.list(again)).size());
	}

	@Test
	public void aSingleLoanIsJoinedAlone() {
		AppHost.loggedInAs("100");
		// Instead of logging in through Login, a single loan number is written to SaccoDatabase,
		// so the screen asks about that one loan only.
		new SaccoDatabase(RuntimeEnvironment.getApplication()).open().insert_Member_Loan_No("100", "LN100-03");
		ListView list = AppHost.list(openScreen(LoanCollaterals.class, R.id.btn_loan_collaterals));
		assertEquals(1, SoapService.calls("loanCollaterals"));
		assertEquals(1, rows(list).size());
		assertEquals("LN100-03", cells(rows(list).get(0))[0]);
	}

	@Test
	public void eachLoanScreenShowsOnlyTheLoggedInMembersLoans() {
		AppHost.logIn("200", "grace#456");
		// Login's own start request is taken off the queue, so that follow() inside openScreen
		// sees the loan screen.
		AppHost.nextStarted();
		assertEquals(1, sections(AppHost.list(openScreen(LoanCenter.class, R.id.btn_loan_center))).size());
		assertTrue(sections(AppHost.list(openScreen(LoanCenter.class, R.id.btn_loan_center))).get(0).startsWith("LN200-01 | "));
		for (Object[] s : LISTS) {
			// Every loan row on every three-level screen must belong to member 200's single loan.
			for (NLevelItem loan : rows(AppHost.list(openScreen((Class<? extends Activity>) s[0], (Integer) s[1])))) {
				assertEquals(s[0].toString(), "LN200-01", cells(loan)[0]);
			}
		}
	}

	@Test
	public void aRefreshThatCannotReachTheServiceKeepsEachScreensRowsAndSaysTryAgain() {
		logIn();
		// LISTS is copied into a mutable list, and the two sectioned screens are added with only
		// their class and button.
		List<Object[]> screens = new ArrayList<Object[]>(Arrays.asList(LISTS));
		screens.add(new Object[] {LoanCenter.class, R.id.btn_loan_center});
		screens.add(new Object[] {LoanDocument.class, R.id.btn_loan_document});
		for (Object[] s : screens) {
			// The cast is for getSupportActionBar(); the refresh button sits in the action bar's
			// custom view.
			ActionBarActivity screen = (ActionBarActivity) openScreen((Class<? extends Activity>) s[0], (Integer) s[1]);
			// shown() reads NLevelItem rows and section items alike, so one comparison covers both
			// kinds of screen.
			List<String> cached = shown(AppHost.list(screen));
			AppHost.serviceDown();
			try {
				screen.getSupportActionBar().getCustomView().findViewById(R.id.refresh).performClick();
				AppHost.settle();
			} finally {
				// The finally block restores the proxy even if the click throws, so the next
				// screen can load again.
				SoapService.pointJvm();
			}
			assertEquals(s[0].toString(), "Please Try Again Later !", ShadowToast.getTextOfLatestToast());
			// Reopening the screen must show the same rows, so a failed refresh leaves the cache
			// unchanged.
			assertEquals(s[0].toString(), cached, shown(AppHost.list(openScreen((Class<? extends Activity>) s[0], (Integer) s[1]))));
		}
	}

	@Test
	public void applicationSentOpensHomeWithItsToast() {
		LoanApplication form = openScreen(LoanApplication.class, R.id.btn_loan_application);
		// The loan-type spinner offers four types, and selecting position 1 below is what sends
		// "Emergency Loan".
		assertEquals(4, ((Spinner) form.findViewById(R.id.sp_apply_loan_type)).getCount());
		EditText date = (EditText) form.findViewById(R.id.et_apply_loan_date_apply);
		// Focusing the date field opens the DatePickerDialog that the test then takes as the
		// latest dialog.
		date.requestFocus();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so (2016, 0, 5) is 5 January 2016, which the field
		// shows day first as "05/01/2016".
		picker.updateDate(2016, 0, 5);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals("05/01/2016", date.getText().toString());
		((Spinner) form.findViewById(R.id.sp_apply_loan_type)).setSelection(1);
		((EditText) form.findViewById(R.id.et_apply_loan_formno)).setText("F-2001");
		((EditText) form.findViewById(R.id.et_apply_loan_amount_applied)).setText("25000");
		((EditText) form.findViewById(R.id.et_apply_loan_referance_number)).setText("REF-77");

		apply(form);
		assertEquals(1, SoapService.applications().size());
		Map<String, String> sent = SoapService.applications().get(0);
		assertEquals("Emergency Loan", sent.get("loanType"));
		assertEquals("F-2001", sent.get("formNumber"));
		assertEquals("25000", sent.get("amountApplied"));
		assertEquals("REF-77", sent.get("referenceNumber"));
		// The date is sent as the same text the field shows.
		assertEquals("05/01/2016", sent.get("dateOfApplication"));
		assertEquals("Successfully Applied For Loan !", ShadowToast.getTextOfLatestToast());
		assertEquals(Home.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void noReplyAfterAnEarlierSuccessSaysTryAgain() throws Exception {
		apply(AppHost.open(LoanApplication.class));
		// The Home start from the first, successful apply is taken off the queue, so the
		// assertNull below sees only what the second apply started.
		AppHost.nextStarted();
		AppHost.serviceDown();
		apply(AppHost.open(LoanApplication.class));
		assertEquals("Please Try Again Later !", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted());
	}

	@Test
	public void applicationWithoutNetworkShowsTheBannerAndSendsNothing() {
		LoanApplication form = AppHost.open(LoanApplication.class);
		// The network is removed after the form opens, so only the click on apply meets the
		// missing connection.
		shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		apply(form);
		View banner = form.findViewById(R.id.title_loan_application);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Internet connection not available", ((TextView) form.findViewById(R.id.txt_title_loan_application)).getText().toString());
		assertEquals(0, SoapService.calls("loanApplication"));
		// The banner hides itself five seconds later on the main looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, banner.getVisibility());
	}

	/** Logs in as member 100 through Login, which fills the MemberLoanNo cache. */
	private static void logIn() {
		AppHost.logIn("100", "pass@123");
		// Login's start request is discarded so that the next follow() sees only the screen the
		// test opens.
		AppHost.nextStarted();
	}

	/** The Loans tab (MainActivity, index 1), then the button there, or the dashboard's button when the tab has none. */
	private static <T extends Activity> T openScreen(Class<T> type, int button) {
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1);
		Activity from = AppHost.open(MainActivity.class, tab);
		// A null view means the Loans tab has no such button, so the route goes through the loan
		// dashboard instead.
		if (from.findViewById(button) == null) {
			from.findViewById(R.id.btn_loan_dashboard).performClick();
			from = AppHost.follow(LoanDashBoard.class);
		}
		from.findViewById(button).performClick();
		return AppHost.follow(type);
	}

	private static void apply(LoanApplication form) {
		form.findViewById(R.id.btn_apply_loan).performClick();
		AppHost.settle();
	}

	/** The texts of the rows the list shows below its pull header. */
	private static List<String> shown(ListView list) {
		List<String> out = new ArrayList<String>();
		// The loop starts after the header views and runs to the adapter's full count. NLevelItem
		// rows become their cells, and section headers and maps become their String.valueOf text.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			out.add(item instanceof NLevelItem ? Arrays.toString(cells((NLevelItem) item)) : String.valueOf(item));
		}
		return out;
	}

	/** The rows the list shows below its pull header. */
	private static List<NLevelItem> rows(ListView list) {
		List<NLevelItem> out = new ArrayList<NLevelItem>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			// Every item is cast to NLevelItem, so this only works on the three-level lists.
			out.add((NLevelItem) list.getAdapter().getItem(i));
		}
		return out;
	}

	/** Taps the row at its position in the list, the pull header included. */
	private static void tap(ListView list, NLevelItem row) {
		// If indexOf returns -1 the position falls below the header count; with one header it
		// would be 0, and the assert catches it.
		int position = list.getHeaderViewsCount() + rows(list).indexOf(row);
		assertTrue(position >= list.getHeaderViewsCount());
		// The click passes the row's own view and the adapter's id, as a real tap on that position
		// would.
		list.performItemClick(row.getView(), position, list.getItemIdAtPosition(position));
	}

	/** The shown rows whose parent is the given row. */
	private static List<NLevelItem> below(ListView list, NLevelItem parent) {
		List<NLevelItem> out = new ArrayList<NLevelItem>();
		for (NLevelItem row : rows(list)) {
			// Parents are compared by identity, so only children of this very item count, not of
			// an equal one.
			if (row.getParent() == parent) {
				out.add(row);
			}
		}
		return out;
	}

	/**
	 * Returns the second cell of the first child whose first cell equals the label, or null if no
	 * child has it.
	 */
	private static String detail(ListView list, NLevelItem heading, String label) {
		for (NLevelItem row : below(list, heading)) {
			if (cells(row)[0].equals(label)) {
				return cells(row)[1];
			}
		}
		return null;
	}

	/** The texts a row's view shows. */
	private static String[] cells(NLevelItem row) {
		List<String> out = new ArrayList<String>();
		// Only direct TextView children are read, in child order; TextViews nested deeper are not
		// seen.
		ViewGroup view = (ViewGroup) row.getView();
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof TextView) {
				out.add(((TextView) view.getChildAt(i)).getText().toString());
			}
		}
		return out.toArray(new String[0]);
	}

	/** The stand-in's row of that loan with that heading (the screens may cut it short) and amount. */
	private static Map<String, Object> standIn(String table, String loan, String headField, String head, String amountField, String amount) {
		for (Map<String, Object> row : SoapService.rows(table)) {
			// String.valueOf makes a null field compare as the text "null", while the amount must
			// equal the raw field value.
			if (loan.equals(row.get("LoanNumber")) && String.valueOf(row.get(headField)).startsWith(head) && amount.equals(row.get(amountField))) {
				return row;
			}
		}
		return null;
	}

	/** Each section of a sectioned list as "header | caption | caption ...". */
	private static List<String> sections(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// A String item starts a new section, and each Map after it adds its
			// LoanCenter.ITEM_CAPTION to that section. A Map before the first String would make
			// out.set use index -1.
			if (item instanceof String) {
				out.add((String) item);
			} else {
				out.set(out.size() - 1, out.get(out.size() - 1) + " | " + ((Map<?, ?>) item).get(LoanCenter.ITEM_CAPTION));
			}
		}
		return out;
	}

	/** The stand-in's rows of member 100's loans that match field=value, as sections(). */
	private static List<String> standInSections(String table, String field, String value, String... fields) {
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> row : SoapService.rows(table)) {
			// A row counts only if its loan number starts with "LN100-" and field equals value, so
			// value must match the field as the same String.
			if (String.valueOf(row.get("LoanNumber")).startsWith("LN100-") && value.equals(row.get(field))) {
				StringBuilder section = new StringBuilder((String) row.get("LoanNumber"));
				for (String f : fields) {
					// append(Object) writes an absent field as "null", so the expected text then
					// differs from what the screen shows.
					section.append(" | ").append(row.get(f));
				}
				out.add(section.toString());
			}
		}
		return out;
	}
}

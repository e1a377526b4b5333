/*
 * Exercises SaccoDatabase through reflection and through direct calls. For each TABLES entry it
 * inserts one row of distinct strings, reads it back with the get method and empties it with the
 * delete method. It then checks the loan-number and member filters and the numeric ordering of
 * installments. A database is opened before each test and closed after it, and
 * everyTableStoresReadsAndEmpties reuses that one handle for every table.
 */
package apps.mobibiashara.mobiBank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SaccoDatabase as the screens use it: open, insert_*, get_* (cursor on the row), filters, delete_*. */
@RunWith(RobolectricTestRunner.class)
public class SaccoDatabaseTest {

	/** insert method, get method, delete method, the column that the first argument lands in. */
	private static final String[][] TABLES = {
			{"insert_Member_Info", "get_Member_Info", "delete_Member_Info", "IdNo"},
			{"insert_Loan_Center", "get_Loan_Center", "delete_Loan_Center", "MemberNo"},
			{"insert_Loan_Document", "get_Loan_Documetn", "delete_Loan_Document", "DocumentName"},
			{"insert_Loan_Member_Guarantor", "get_Loan_Member_Guarantor", "delete_Loan_Member_Guarantor", "MemberNo"},
			{"insert_Loan_NonMember_Guarantor", "get_Loan_Non_Member_Guarantor", "delete_Loan_Non_Member_Guarantor", "IdNo"},
			{"insert_Loan_Collaterals", "get_Loan_Collaterals", "delete_Loan_Collaterals", "LoanNumber"},
			{"insert_Loan_Amortization_Schdule", "get_Loan_Amortization_Schdule", "delete_Loan_Amortization_Schdule", "LoanNumber"},
			{"insert_Loan_Repayment", "get_Loan_Repayment", "delete_Loan_Repayment", "PaymentMode"},
			{"insert_Loan_Pending", "get_Loan_Pending", "delete_Loan_Pending", "MemberNo"},
			{"insert_Saving_Deposite", "get_Saving_Deposite", "delete_Saving_Deposite", "MemberNo"},
			{"insert_Saving_Withdrawal", "get_Saving_Withdrawal", "delete_Saving_Withrawal", "MemberNo"},
			{"insert_Share_Purchase", "get_Share_Purchase", "delete_Share_Purchase", "MemberNo"},
			{"insert_Share_Transfer", "get_Share_Transfer", "delete_Share_Transfer", "MemberNo"},
			{"insert_Share_Withdrawal", "get_Share_Withdrawal", "delete_Share_Withdrawal", "MemberNo"},
			{"insert_Share_Capital", "get_Share_Capital", "delete_Share_Capital", "MemberNo"},
			{"insert_Share_Fee_Payment", "get_Share_Fee_Payment", "delete_Share_Fee_Payment", "MemberNo"},
			{"insert_Dividend_Schdule", "get_Dividend_Schdule", "delete_Dividend_Schdule", "MemberNo"},
			{"insert_Dividend_Payment", "get_Dividend_Payment", "delete_Dividend_Payment", "MemberNo"},
			{"insert_My_Account", "get_My_Account", "delete_My_Account", "MemberNo"},
	};

	private SaccoDatabase db;

	@Before
	public void open() {
		db = new SaccoDatabase(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Finds a method by name alone among the public methods, inherited ones included, and fails
	 * the test if there is none. If a name were overloaded, the one returned would depend on
	 * reflection order, which Java does not fix.
	 */
	private static Method named(String name) {
		for (Method m : SaccoDatabase.class.getMethods()) {
			if (m.getName().equals(name)) {
				return m;
			}
		}
		throw new AssertionError("no method " + name);
	}

	@Test
	public void everyTableStoresReadsAndEmpties() throws Exception {
		for (String[] t : TABLES) {
			Method insert = named(t[0]);
			// Each parameter gets its own distinct string, such as insert_Member_Info-0 and
			// insert_Member_Info-1, so any stored value can be traced back to its position. This
			// only works if every insert parameter accepts a String.
			Object[] args = new Object[insert.getParameterCount()];
			for (int i = 0; i < args.length; i++) {
				args[i] = t[0] + "-" + i;
			}
			// The insert result is cast to Long and must be positive; an insert returning -1 or 0
			// fails here.
			assertTrue(t[0], (Long) insert.invoke(db, args) > 0);

			// The get methods take no arguments and their cursor is read in place, so each must
			// come back positioned on its only row.
			Cursor c = (Cursor) named(t[1]).invoke(db);
			assertEquals(t[1], 1, c.getCount());
			// The first argument must land in the column named by the entry's fourth element; for
			// example, insert_Loan_Document-0 must appear in DocumentName.
			assertEquals(t[1], t[0] + "-0", c.getString(c.getColumnIndex(t[3])));
			for (int i = 0; i < args.length; i++) {
				boolean found = false;
				// An argument may sit in any column, so every column is scanned, and |= keeps a
				// match once it is found.
				for (int col = 0; col < c.getColumnCount(); col++) {
					found |= args[i].equals(c.getString(col));
				}
				assertTrue(t[0] + " keeps argument " + i, found);
			}
			c.close();

			// The delete must return true and leave the table empty before the next table is
			// tried.
			assertTrue(t[2], (Boolean) named(t[2]).invoke(db));
			c = (Cursor) named(t[1]).invoke(db);
			assertEquals(t[2], 0, c.getCount());
			c.close();
		}
	}

	@Test
	public void loanQueriesFilterByLoanNumber() {
		// Rows are spread over loan numbers L1 and L2, so most filters are checked against both a
		// match and a miss.
		db.insert_Loan_Member_Guarantor("200", "Ann", "L1", "1", "2", "3", "4", "5", "6", "1");
		db.insert_Loan_Member_Guarantor("300", "Bob", "L2", "1", "2", "3", "4", "5", "6", "1");
		db.insert_Loan_NonMember_Guarantor("9", "Cy", "L2", "1", "2", "3", "4", "1");
		db.insert_Loan_Collaterals("L1", "Car", "S1", "1", "2", "3", "4", "5", "6", "7", "8", "1");
		db.insert_Loan_Amortization_Schdule("L2", "1", "2", "1", "d", "3", "4", "5", "6", "7", "1");
		db.insert_Loan_Repayment("Cash", "L1", "1", "2", "1", "0", "0", "3", "3", "0", "d", "1");
		db.insert_Loan_Pending("100", "L2", "Normal", "d", "1", "0", "1", "1");

		// Despite their names, the count_get_ methods return cursors of matching rows, not counts:
		// only Bob's L2 guarantor row comes back.
		Cursor c = db.count_get_Loan_Member_Guarantor("L2");
		assertEquals(1, c.getCount());
		assertEquals("Bob", c.getString(c.getColumnIndex("Name")));
		assertEquals(1, db.count_get_Loan_NonMember_Guarantor("L2").getCount());
		assertEquals(0, db.count_get_Loan_NonMember_Guarantor("L1").getCount());
		assertEquals(1, db.count_get_Loan_Collaterals("L1").getCount());
		assertEquals(0, db.count_get_Loan_Collaterals("L2").getCount());
		assertEquals(1, db.count_get_Loan_AmortizationSchdule("L2").getCount());
		assertEquals(1, db.count_get_Loan_Repayment("L1").getCount());
		assertEquals(1, db.count_get_Loan_Pending("L2").getCount());
		assertEquals(0, db.count_get_Loan_Pending("L1").getCount());
	}

	@Test
	public void scheduleReadsBackInNumericInstallmentOrder() {
		// Installment 10 is inserted before 2, and as text "10" would also sort first, so reading
		// 2 before 10 shows the ordering is numeric.
		db.insert_Loan_Amortization_Schdule("L1", "1", "2", "10", "d10", "3", "4", "5", "6", "7", "1");
		db.insert_Loan_Amortization_Schdule("L1", "1", "2", "2", "d2", "3", "4", "5", "6", "7", "1");

		Cursor c = db.get_Loan_Amortization_Schdule();
		assertEquals("2", c.getString(c.getColumnIndex("Installment")));
		assertTrue(c.moveToNext());
		assertEquals("10", c.getString(c.getColumnIndex("Installment")));
	}

	@Test
	public void memberLoanNumbersFilterByMemberAndEmpty() {
		// Member 100 has two loan numbers and member 200 has one, so the filter is shown to
		// exclude another member's rows.
		db.insert_Member_Loan_No("100", "L1");
		db.insert_Member_Loan_No("100", "L2");
		db.insert_Member_Loan_No("200", "L3");

		Cursor c = db.get_Member_Loan_No("100");
		assertEquals(2, c.getCount());
		assertEquals("L1", c.getString(c.getColumnIndex("LoanNumber")));
		assertEquals(1, db.get_Member_Loan_No("200").getCount());

		// delete_Member_Loan_No takes no member and empties the table for every member.
		assertTrue(db.delete_Member_Loan_No());
		assertEquals(0, db.get_Member_Loan_No("100").getCount());
	}
}

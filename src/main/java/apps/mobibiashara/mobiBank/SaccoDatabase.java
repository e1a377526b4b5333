/*
 * Stores a member's records in a local SQLite file as twenty FTS3 virtual tables: member details,
 * loans with their documents, guarantors, collaterals, schedules, repayments and pending balances,
 * savings deposits and withdrawals, share movements, fees, dividends and accounts. A caller builds
 * SaccoDatabase with a Context and must call open() before anything else. open() creates the inner
 * DatabaseHelper, which runs onCreate on a new file, and stores the writable handle in the shared
 * db field. Each table has an insert method that maps String arguments onto its columns, a get
 * method that returns a Cursor already on its first row, and a delete method that empties the
 * table. close() releases the connection.
 */
package apps.mobibiashara.mobiBank;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SaccoDatabase {

	/**
	 * Column names for the MemberInfo table. Each constant's value is the real SQLite column name.
	 * It is used both in the CREATE statements and as the ContentValues key in the insert methods,
	 * so changing a value renames the column in both places at once. The get queries spell table
	 * and column names as literals, such as LoanNumber, MemberNo and DateOfPayment, so those
	 * queries have to be edited by hand to stay in step.
	 */
	public static final String IdNo = "IdNo";
	public static final String MemberNo = "MemberNo";
	public static final String FirstName = "FirstName";
	public static final String OtherName = "OtherName";
	public static final String MiddleName = "MiddleName";
	public static final String Gender = "Gender";
	public static final String BranchName = "BranchName";
	public static final String TaxPin = "TaxPin";
    public static final String Dob = "Dob";
	public static final String DateJoined = "DateJoined";
	/**
	 * From here the constants are grouped by table, with the table as a prefix. Many groups repeat
	 * a value used by another group; Loan_Center_MemberNo and MemberNo are both "MemberNo". No
	 * clash arises, because a column name only has to be distinct within its own table. Constants
	 * with equal values can be swapped without changing the SQL that results.
	 */
	public static final String Loan_Center_MemberNo = "MemberNo";
	public static final String Loan_Center_LoanNumber = "LoanNumber";
	public static final String Loan_Center_ProductName = "ProductName";
	public static final String Loan_Center_DateOfApplication = "DateOfApplication";
	public static final String Loan_Center_FormNumber = "FormNumber";
	public static final String Loan_Center_AmountApplied = "AmountApplied";
	public static final String Loan_Center_AmountApproved = "AmountApproved";
	public static final String Loan_Center_ApprovedBy = "ApprovedBy";
	public static final String Loan_Center_DateApproved = "DateApproved";
	public static final String Loan_Document_Name = "DocumentName";
	public static final String Loan_Document_Description = "DocumentDescription";
	public static final String Loan_Document_LoanNumber = "LoanNumber";
	public static final String Loan_Document_DateAdded = "DateAdded";
	public static final String Loan_Document_Date = "DocumentDate";
	public static final String Loan_Document_Url = "DocumentUrl";
	public static final String Loan_Document_Valid = "Valid";
	public static final String Loan_Member_Guarantor_MemberNo = "MemberNo";
	public static final String Loan_Member_Guarantor_Name = "Name";
	public static final String Loan_Member_Guarantor_LoanNumber = "LoanNumber";
	public static final String Loan_Member_Guarantor_AmountGuaranteed = "AmountGuaranteed";
	public static final String Loan_Member_Guarantor_Percentage = "Percentage";
	public static final String Loan_Member_Guarantor_AmountFromShares = "AmountFromShares";	
	public static final String Loan_Member_Guarantor_AmountFromSavings = "AmountFromSavings";
	public static final String Loan_Member_Guarantor_AmountFromDeposits = "AmountFromDeposits";
	public static final String Loan_Member_Guarantor_AmountFromAssets = "AmountFromAssets";
	public static final String Loan_Member_Guarantor_Active = "Active";
	public static final String Loan_NonMember_Guarantor_IdNo = "IdNo";
	public static final String Loan_NonMember_Guarantor_Name = "Name";
	public static final String Loan_NonMember_Guarantor_LoanNumber = "LoanNumber";
	public static final String Loan_NonMember_Guarantor_AmountGuaranteed = "AmountGuaranteed";
	public static final String Loan_NonMember_Guarantor_Percentage = "Percentage";
	public static final String Loan_NonMember_Guarantor_AmountFromCash = "AmountFromCash";
	public static final String Loan_NonMember_Guarantor_AmountFromAssets = "AmountFromAssets";
	public static final String Loan_NonMember_Guarantor_Active = "Active";
	public static final String Loan_Collaterals_LoanNumber = "LoanNumber";
	public static final String Loan_Collaterals_AssetName = "AssetName";
	public static final String Loan_Collaterals_SerialNo = "SerialNo";
	public static final String Loan_Collaterals_InitialCost = "InitialCost";
	public static final String Loan_Collaterals_PurchaseDate = "PurchaseDate";
	public static final String Loan_Collaterals_CurrentValue = "CurrentValue";
	public static final String Loan_Collaterals_ReferenceNumber = "ReferenceNumber";
	public static final String Loan_Collaterals_Percentage = "Percentage";
	public static final String Loan_Collaterals_SecurityValue = "SecurityValue";
	public static final String Loan_Collaterals_SecValPercentage = "SecValPercentage";
	public static final String Loan_Collaterals_AssetLocked = "AssetLocked";
	public static final String Loan_Collaterals_Valid = "Valid";
	/**
	 * The Installment column of this group is also the sort key of get_Loan_Amortization_Schdule,
	 * which names it as a literal in its query rather than through this constant.
	 */
	public static final String Loan_Amortization_Schdule_LoanNumber = "LoanNumber";
	public static final String Loan_Amortization_Schdule_Principal = "Principal";
	public static final String Loan_Amortization_Schdule_Interest = "Interest";
	public static final String Loan_Amortization_Schdule_Installment = "Installment";
	public static final String Loan_Amortization_Schdule_PaymentDate = "PaymentDate";
	public static final String Loan_Amortization_Schdule_InstallmentAmount = "InstallmentAmount";
	public static final String Loan_Amortization_Schdule_InterestAmount = "InterestAmount";
	public static final String Loan_Amortization_Schdule_CurrentInstallments = "CurrentInstallments";
	public static final String Loan_Amortization_Schdule_RemainingInstallment = "RemainingInstallment";
	public static final String Loan_Amortization_Schdule_CalcType = "CalcType";
	public static final String Loan_Amortization_Schdule_Valid = "Valid";
	public static final String Loan_Repayment_PaymentMode = "PaymentMode";
	public static final String Loan_Repayment_LoanNumber = "LoanNumber";
	public static final String Loan_Repayment_Principal = "Principal";
	public static final String Loan_Repayment_Interest = "Interest";
	public static final String Loan_Repayment_Installment = "Installment";
	public static final String Loan_Repayment_Penalty = "Penalty";
	public static final String Loan_Repayment_Charges = "Charges";
	public static final String Loan_Repayment_TotalAmount = "TotalAmount";
	public static final String Loan_Repayment_PaidAmount = "PaidAmount";
	public static final String Loan_Repayment_Balance = "Balance";
	public static final String Loan_Repayment_DatePaid = "DatePaid";
	public static final String Loan_Repayment_Valid = "Valid";
	public static final String Loan_Pending_MemberNo = "MemberNo";
	public static final String Loan_Pending_LoanNumber = "LoanNumber";
	public static final String Loan_Pending_ProductName = "ProductName";
	public static final String Loan_Pending_DateDisbursed = "DateDisbursed";
	public static final String Loan_Pending_AmountApproved = "AmountApproved";
	public static final String Loan_Pending_Repaid = "Repaid";
	public static final String Loan_Pending_Balance = "Balance";
	public static final String Loan_Pending_Valid = "Valid";
	/**
	 * DateOfPayment, here and in the withdrawal group below, is the literal sort key of
	 * get_Saving_Deposite and get_Saving_Withdrawal, which order it newest first as text.
	 */
	public static final String Saving_Deposite_MemberNo = "MemberNo";
	public static final String Saving_Deposite_Amount = "Amount";
	public static final String Saving_Deposite_RunningBalance = "RunningBalance";
	public static final String Saving_Deposite_ReceiptNumber = "ReceiptNumber";
	public static final String Saving_Deposite_PaymentDescription = "PaymentDescription";
	public static final String Saving_Deposite_DateOfPayment = "DateOfPayment";
	public static final String Saving_Deposite_PostedBy = "PostedBy";
	public static final String Saving_Deposite_AgentCode = "AgentCode";
	public static final String Saving_Deposite_CommissionAmount = "CommissionAmount";
	public static final String Saving_Deposite_Valid = "Valid";
	public static final String Saving_Withrawal_MemberNo = "MemberNo";
	public static final String Saving_Withrawal_Amount = "Amount";
	public static final String Saving_Withrawal_ReceiptNumber = "ReceiptNumber";
	public static final String Saving_Withrawal_PaymentDescription = "PaymentDescription";
	public static final String Saving_Withrawal_DateOfPayment = "DateOfPayment";
	public static final String Saving_Withrawal_PostedBy = "PostedBy";
	public static final String Saving_Withrawal_Year = "Year";
	public static final String Saving_Withrawal_Month = "Month";
	public static final String Saving_Withrawal_Valid = "Valid";
	public static final String Share_Purchase_MemberNo = "MemberNo";
	public static final String Share_Purchase_Name = "Name";
	public static final String Share_Purchase_ShareTypeName = "ShareTypeName";
	public static final String Share_Purchase_NumberOfShares = "NumberOfShares";
	public static final String Share_Purchase_SharesValue = "SharesValue";
	public static final String Share_Purchase_TotalValue = "TotalValue";
	public static final String Share_Purchase_Valid = "Valid";
	public static final String Share_Transfer_MemberNo = "MemberNo";
	public static final String Share_Transfer_MemberFrom = "MemberFrom";
	public static final String Share_Transfer_MemberTo = "MemberTo";
	public static final String Share_Transfer_ShareTypeName = "ShareTypeName";
	public static final String Share_Transfer_PaymentMode = "PaymentMode";
	public static final String Share_Transfer_NumberOfShares = "NumberOfShares";
	public static final String Share_Transfer_SharesValue = "SharesValue";
	public static final String Share_Transfer_TotalValue = "TotalValue";
	public static final String Share_Transfer_Approved = "Approved";
	public static final String Share_Transfer_Cancelled = "Cancelled";
	public static final String Share_Transfer_Valid = "Valid";
	public static final String Share_Withdrawal_MemberNo = "MemberNo";
	public static final String Share_Withdrawal_Name = "Name";
	public static final String Share_Withdrawal_ShareTypeName = "ShareTypeName";
	public static final String Share_Withdrawal_PaymentMode = "PaymentMode";
	public static final String Share_Withdrawal_NumberOfShares = "NumberOfShares";
	public static final String Share_Withdrawal_SharesValue = "SharesValue";
	public static final String Share_Withdrawal_TotalValue = "TotalValue";
	public static final String Share_Withdrawal_WithDrawalReason = "WithDrawalReason";
	public static final String Share_Withdrawal_Approved = "Approved";
	public static final String Share_Withdrawal_Cancelled = "Cancelled";
	public static final String Share_Withdrawal_Valid = "Valid";
	public static final String Share_Capital_MemberNo = "MemberNo";
	public static final String Share_Capital_ShareTypeName = "ShareTypeName";
	public static final String Share_Capital_TotalShares = "TotalShares";
	public static final String Share_Capital_SharesValue = "SharesValue";
	public static final String Share_Capital_SharesWorth = "SharesWorth";
	/**
	 * PaidOnDate in this group is the column get_Share_Fee_Payment sorts on, descending and as
	 * text.
	 */
	public static final String Share_Fee_Payment_MemberNo = "MemberNo";
	public static final String Share_Fee_Payment_FeesName = "FeesName";
	public static final String Share_Fee_Payment_PaymentMode = "PaymentMode";
	public static final String Share_Fee_Payment_Name = "Name";
	public static final String Share_Fee_Payment_PayableAmount = "PayableAmount";
	public static final String Share_Fee_Payment_PaidAmount = "PaidAmount";
	public static final String Share_Fee_Payment_Balance = "Balance";
	public static final String Share_Fee_Payment_PaidOnDate = "PaidOnDate";
	public static final String Share_Fee_Payment_Valid = "Valid";
	/**
	 * StartDate in this group is the sort key of get_Dividend_Schdule; like every column here it
	 * is compared as text.
	 */
	public static final String Dividend_Schdule_MemberNo = "MemberNo";
	public static final String Dividend_Schdule_ShareTypeName = "ShareTypeName";
	public static final String Dividend_Schdule_ScheduleName = "ScheduleName";
	public static final String Dividend_Schdule_TotalMembers = "TotalMembers";
	public static final String Dividend_Schdule_NumberOfShares = "NumberOfShares";
	public static final String Dividend_Schdule_DividendPershare = "DividendPershare";
	public static final String Dividend_Schdule_DividendAmount = "DividendAmount";
	public static final String Dividend_Schdule_TotalDividend = "TotalDividend";
	public static final String Dividend_Schdule_EligibilityPeriod = "EligibilityPeriod";
	public static final String Dividend_Schdule_StartDate = "StartDate";
	public static final String Dividend_Schdule_EndDate = "EndDate";
	public static final String Dividend_Schdule_Valid = "Valid";	
	/**
	 * DatePaid in this group is the descending sort key of get_Dividend_Payment.
	 */
	public static final String Dividend_Payment_MemberNo = "MemberNo";
	public static final String Dividend_Payment_Name = "Name";
	public static final String Dividend_Payment_TotalWorth = "TotalWorth";
	public static final String Dividend_Payment_DividendPerShare = "DividendPerShare";
	public static final String Dividend_Payment_TotalDividend = "TotalDividend";
	public static final String Dividend_Payment_PaymentMode = "PaymentMode";
	public static final String Dividend_Payment_PaymentReferenceNo = "PaymentReferenceNo";
	public static final String Dividend_Payment_PaymentDescription = "PaymentDescription";
	public static final String Dividend_Payment_DatePaid = "DatePaid";
	public static final String Dividend_Payment_Approved = "Approved";
	public static final String Dividend_Payment_Paid = "Paid";
	public static final String Dividend_Payment_Valid = "Valid";
	public static final String My_Account_MemberNo = "MemberNo";
	public static final String My_Account_SaccoName = "SaccoName";
	public static final String My_Account_ProductName = "ProductName";
	public static final String My_Account_IsDefault = "IsDefault";
	public static final String My_Account_MinimumAmount = "MinimumAmount";
	public static final String My_Account_ReferenceNumber = "ReferenceNumber";
	public static final String My_Account_Valid = "Valid";
	/**
	 * The only two columns of the MemberLoanNo table, which pairs member numbers with loan
	 * numbers; get_Member_Loan_No filters on the literal column MemberNo.
	 */
	public static final String Member_Loan_Member_No = "MemberNo";
	public static final String Member_Loan_Loan_Number = "LoanNumber";
	
	/**
	 * Writable handle set in open() and shared by every insert, get and delete method. It stays
	 * null until open() runs, so calling any of those methods first throws a NullPointerException.
	 */
	private SQLiteDatabase db;
	/**
	 * Helper that owns the connection. open() replaces it with a new instance on every call, and
	 * close() closes it.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Context kept from construction and handed to the helper when open() builds it, since no
	 * helper exists before then.
	 */
	private final Context mCtx;
	
	
	/**
	 * Name of the database file that SQLiteOpenHelper opens or creates in the app's database
	 * directory. It is package-private, so other classes in this package can refer to it.
	 */
	static final String DATABASE_NAME = "SaccoDB";
	
	/**
	 * Table names. They are repeated as literal strings in the DROP statements of onUpgrade and in
	 * every get query, so renaming a table means changing all three places. Spellings such as
	 * LoanMemberGaurantor and LoanPening have to stay exactly as written, or files already on a
	 * device will no longer match the queries.
	 */
	private static final String FTS_VIRTUAL_TABLE_MEMBER_INFO = "MemberInfo";
	private static final String FTS_VIRTUAL_TABLE_LOAN_CENTER = "LoanCenter";
	private static final String FTS_VIRTUAL_TABLE_LOAN_DOCUMENT = "LoanDocument";
	private static final String FTS_VIRTUAL_TABLE_LOAN_MEMBER_GUARANTOR = "LoanMemberGaurantor";
	private static final String FTS_VIRTUAL_TABLE_LOAN_NON_MEMBER_GUARANTOR = "LoanNonMemberGaurantor";
	private static final String FTS_VIRTUAL_TABLE_LOAN_COLLATERALS = "LoanCollaterals";
	private static final String FTS_VIRTUAL_TABLE_LOAN_AMORTIZATION_SCHDULE = "LoanAmortizationSchdule";
	private static final String FTS_VIRTUAL_TABLE_LOAN_REPAYMENT = "LoanRepayment";
	private static final String FTS_VIRTUAL_TABLE_LOAN_PENDING = "LoanPening";
	private static final String FTS_VIRTUAL_TABLE_SAVING_DEPOSITE = "SavingDeposite";
	private static final String FTS_VIRTUAL_TABLE_SAVING_WITHDRAWAL = "SavingWithdrawal";
	private static final String FTS_VIRTUAL_TABLE_SHARE_PURCHASE = "SharePurchase";
	private static final String FTS_VIRTUAL_TABLE_SHARE_TRANSFER = "ShareTransfer";
	private static final String FTS_VIRTUAL_TABLE_SHARE_WITHDRAWAL = "ShareWithdrawal";
	private static final String FTS_VIRTUAL_TABLE_SHARE_CAPITAL = "ShareCapital";
	private static final String FTS_VIRTUAL_TABLE_SHARE_FEE_PAYMENT = "ShareFeePayment";
	private static final String FTS_VIRTUAL_TABLE_DIVIDEND_SCHDULE = "DividendSchdule";
	private static final String FTS_VIRTUAL_TABLE_DIVIDEND_PAYMENT = "DividendPayment";
	private static final String FTS_VIRTUAL_TABLE_MY_ACCOUNT = "MyAccount";
	private static final String FTS_VIRTUAL_TABLE_MEMBER_LOAN_NO = "MemberLoanNo";
	
	
	
	
	/**
	 * Schema version given to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on any
	 * device that holds an older file, and onUpgrade drops all twenty tables and their rows before
	 * creating them again.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Only keeps the context. No file is opened and no table is created until open() is called.
	 */
	public SaccoDatabase(Context ctx) {
		this.mCtx = ctx;
	}
	
	/**
	 * Creates and upgrades the schema. As an inner class it can use the outer class's column and
	 * table constants directly in its CREATE strings. Each statement builds an FTS3 virtual table,
	 * which ignores declared column types and keeps an implicit rowid. Every insert method passes
	 * Strings, so every value ends up stored as text.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper
	{

	    // Table Create Statements
		private static final String DATABASE_CREATE_MEMBER_INFO = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_MEMBER_INFO + 
		" USING fts3(" +
		IdNo + "," +
		MemberNo + "," +
		FirstName + "," +
		MiddleName + "," +
		OtherName + "," +
		Gender + "," +
		BranchName + "," +
		TaxPin + "," +
		Dob + "," +
		DateJoined + ", UNIQUE (" + IdNo +
		"));";
		/**
		 * Column order in these statements fixes the column positions in every SELECT * cursor the
		 * get methods return. A caller that reads by position rather than getColumnIndex depends
		 * on this order; here MemberNo is position 0 and LoanNumber position 1.
		 */
		private static final String DATABASE_CREATE_LOAN_CENTER = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_LOAN_CENTER + 
		" USING fts3(" +
		Loan_Center_MemberNo + "," +
		Loan_Center_LoanNumber + "," +
		Loan_Center_ProductName + "," +
		Loan_Center_DateOfApplication + "," +
		Loan_Center_FormNumber + "," +
		Loan_Center_AmountApplied + "," +
		Loan_Center_AmountApproved + "," +
		Loan_Center_ApprovedBy + "," +
		Loan_Center_DateApproved + ", UNIQUE (" + 
		Loan_Center_MemberNo +
		"));";
		/**
		 * Loan documents keep LoanNumber as the third column. get_Loan_Documetn reads them back
		 * without any filter or ordering.
		 */
		private static final String DATABASE_CREATE_LOAN_DOCUMENT = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_LOAN_DOCUMENT + 
		" USING fts3(" +
		Loan_Document_Name + "," +
		Loan_Document_Description + "," +
		Loan_Document_LoanNumber + "," +
		Loan_Document_DateAdded + "," +
		Loan_Document_Date + "," +
		Loan_Document_Url + "," +
		Loan_Document_Valid + ",UNIQUE (" + 
		Loan_Document_LoanNumber +
		"));";
		/**
		 * Read whole by get_Loan_Member_Guarantor, or for one loan by
		 * count_get_Loan_Member_Guarantor, which filters on the LoanNumber column declared third
		 * here.
		 */
		private static final String DATABASE_CREATE_LOAN_MEMBER_GUARANTOR = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_LOAN_MEMBER_GUARANTOR + 
		" USING fts3(" +
		Loan_Member_Guarantor_MemberNo + "," +
		Loan_Member_Guarantor_Name + "," +
		Loan_Member_Guarantor_LoanNumber + "," +
		Loan_Member_Guarantor_AmountGuaranteed + "," +
		Loan_Member_Guarantor_Percentage + "," +
		Loan_Member_Guarantor_AmountFromShares + "," +
		Loan_Member_Guarantor_AmountFromSavings + "," +
		Loan_Member_Guarantor_AmountFromDeposits + "," +
		Loan_Member_Guarantor_AmountFromAssets + ", " +
		Loan_Member_Guarantor_Active + 
		", UNIQUE (" + 
		Loan_Member_Guarantor_MemberNo +
		"));";
		/**
		 * Non-member guarantors are keyed by IdNo rather than a member number. LoanNumber is the
		 * third column, and count_get_Loan_NonMember_Guarantor filters on it.
		 */
		private static final String DATABASE_CREATE_LOAN_NONMEMBER_GUARANTOR = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_LOAN_NON_MEMBER_GUARANTOR + 
		" USING fts3(" +
		Loan_NonMember_Guarantor_IdNo + "," +
		Loan_NonMember_Guarantor_Name + "," +
		Loan_NonMember_Guarantor_LoanNumber + "," +
		Loan_NonMember_Guarantor_AmountGuaranteed + "," +
		Loan_NonMember_Guarantor_Percentage + "," +
		Loan_NonMember_Guarantor_AmountFromCash + "," +
		Loan_NonMember_Guarantor_AmountFromAssets + "," +
		Loan_NonMember_Guarantor_Active + "," +
		"UNIQUE (" +
		Loan_NonMember_Guarantor_IdNo +
		"));";
		/**
		 * LoanNumber leads this table. count_get_Loan_Collaterals selects on it, and
		 * get_Loan_Collaterals returns every row unsorted.
		 */
		private static final String DATABASE_CREATE_LOAN_COLLATERALS = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_LOAN_COLLATERALS + 
		" USING fts3(" +
		Loan_Collaterals_LoanNumber + "," +
		Loan_Collaterals_AssetName + "," +
		Loan_Collaterals_SerialNo + "," +
		Loan_Collaterals_InitialCost + "," +
		Loan_Collaterals_PurchaseDate + "," +
		Loan_Collaterals_CurrentValue + "," +
		Loan_Collaterals_ReferenceNumber + "," +
		Loan_Collaterals_Percentage + "," +
		Loan_Collaterals_SecurityValue + "," +
		Loan_Collaterals_SecValPercentage + "," +
		Loan_Collaterals_AssetLocked + "," +
		Loan_Collaterals_Valid + ",UNIQUE (" + 
		Loan_Collaterals_LoanNumber +
		"));";
		/**
		 * Installment, the fourth column, holds text. get_Loan_Amortization_Schdule casts it to an
		 * integer to sort, and count_get_Loan_AmortizationSchdule filters on LoanNumber, the first
		 * column.
		 */
		private static final String DATABASE_CREATE_LOAN_AMORTIZATION_SCHDULE = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_LOAN_AMORTIZATION_SCHDULE + 
		" USING fts3(" +
		Loan_Amortization_Schdule_LoanNumber + "," +
		Loan_Amortization_Schdule_Principal + "," +
		Loan_Amortization_Schdule_Interest + "," +
		Loan_Amortization_Schdule_Installment + "," +
		Loan_Amortization_Schdule_PaymentDate + "," +
		Loan_Amortization_Schdule_InstallmentAmount + "," +
		Loan_Amortization_Schdule_InterestAmount + "," +
		Loan_Amortization_Schdule_CurrentInstallments + "," +
		Loan_Amortization_Schdule_RemainingInstallment + "," +
		Loan_Amortization_Schdule_CalcType + "," +
		Loan_Amortization_Schdule_Valid + 
		",UNIQUE (" + Loan_Amortization_Schdule_LoanNumber +
		"));";
		/**
		 * Here PaymentMode comes first and LoanNumber second. count_get_Loan_Repayment filters on
		 * LoanNumber by name, so the column order matters only to callers that read by position.
		 */
		private static final String DATABASE_CREATE_LOAN_REPAYMENT = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_LOAN_REPAYMENT + 
		" USING fts3(" +
		Loan_Repayment_PaymentMode + "," +
		Loan_Repayment_LoanNumber + "," +
		Loan_Repayment_Principal + "," +
		Loan_Repayment_Interest + "," +
		Loan_Repayment_Installment + "," +
		Loan_Repayment_Penalty + "," +
		Loan_Repayment_Charges + "," +
		Loan_Repayment_TotalAmount + "," +
		Loan_Repayment_PaidAmount + "," +
		Loan_Repayment_Balance + "," +
		Loan_Repayment_DatePaid + "," +
		Loan_Repayment_Valid + ",UNIQUE (" + Loan_Repayment_LoanNumber +
		"));";

		/**
		 * Held under the table name LoanPening. Both get_Loan_Pending and count_get_Loan_Pending
		 * use that exact spelling, and the second filters on LoanNumber.
		 */
		private static final String DATABASE_CREATE_LOAN_PENDING = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_LOAN_PENDING + 
		" USING fts3(" +
		Loan_Pending_MemberNo + "," +
		Loan_Pending_LoanNumber + "," +
		Loan_Pending_ProductName + "," +
		Loan_Pending_DateDisbursed + "," +
		Loan_Pending_AmountApproved + "," +
		Loan_Pending_Repaid + "," +
		Loan_Pending_Balance + "," +
		Loan_Pending_Valid + ",UNIQUE (" + Loan_Pending_MemberNo +
		"));";

		/**
		 * Rows come back newest first through get_Saving_Deposite, which sorts on DateOfPayment as
		 * text. RunningBalance is stored as given; nothing here computes it.
		 */
		private static final String DATABASE_CREATE_SAVING_DEPOSITE = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_SAVING_DEPOSITE + 
		" USING fts3(" +
		Saving_Deposite_MemberNo + "," + 
		Saving_Deposite_Amount + "," + 
		Saving_Deposite_RunningBalance + "," + 
		Saving_Deposite_ReceiptNumber + "," + 
		Saving_Deposite_PaymentDescription + "," + 
		Saving_Deposite_DateOfPayment + "," + 
		Saving_Deposite_PostedBy + "," +
		Saving_Deposite_AgentCode + "," +
		Saving_Deposite_CommissionAmount + "," + 
		Saving_Deposite_Valid + ",UNIQUE (" + Saving_Deposite_MemberNo +
		"));";

		/**
		 * Year and Month are kept as columns separate from DateOfPayment, but
		 * get_Saving_Withdrawal sorts only on DateOfPayment.
		 */
		private static final String DATABASE_CREATE_SAVING_WITHDRAWAL = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_SAVING_WITHDRAWAL + 
		" USING fts3(" +
		Saving_Withrawal_MemberNo + "," + 
		Saving_Withrawal_Amount + "," + 
		Saving_Withrawal_ReceiptNumber + "," + 
		Saving_Withrawal_PaymentDescription + "," + 
		Saving_Withrawal_DateOfPayment + "," + 
		Saving_Withrawal_PostedBy + "," + 
		Saving_Withrawal_Year + "," + 
		Saving_Withrawal_Month + "," + 
		Saving_Withrawal_Valid + ",UNIQUE (" + Saving_Withrawal_MemberNo +
		"));";

		/**
		 * get_Share_Purchase reads this table with no ORDER BY, so SQLite does not guarantee the
		 * row order.
		 */
		private static final String DATABASE_CREATE_SHARE_PURCHASE = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_SHARE_PURCHASE + 
		" USING fts3(" +
		Share_Purchase_MemberNo + "," + 
		Share_Purchase_Name + "," + 
		Share_Purchase_ShareTypeName + "," + 
		Share_Purchase_NumberOfShares + "," + 
		Share_Purchase_SharesValue + "," + 
		Share_Purchase_TotalValue + "," + 
		Share_Purchase_Valid + ",UNIQUE (" + Share_Purchase_MemberNo +
		"));";

		/**
		 * Transfers hold MemberNo as well as MemberFrom and MemberTo. Approved and Cancelled are
		 * stored as text flags, and nothing in this class reads them.
		 */
		private static final String DATABASE_CREATE_SHARE_TRANSFER = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_SHARE_TRANSFER + 
		" USING fts3(" +
		Share_Transfer_MemberNo + "," +
		Share_Transfer_MemberFrom + "," +
		Share_Transfer_MemberTo + "," +
		Share_Transfer_ShareTypeName + "," +
		Share_Transfer_PaymentMode + "," +
		Share_Transfer_NumberOfShares + "," + 
		Share_Transfer_SharesValue + "," + 
		Share_Transfer_TotalValue + "," + 
		Share_Transfer_Approved + "," +
		Share_Transfer_Cancelled + "," +
		Share_Transfer_Valid + ",UNIQUE (" + Share_Transfer_MemberNo +
		"));";

		/**
		 * Share withdrawals mirror transfers but keep a Name and a WithDrawalReason instead of the
		 * from and to members.
		 */
		private static final String DATABASE_CREATE_SHARE_WITHDRAWAL = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_SHARE_WITHDRAWAL + 
		" USING fts3(" +
		Share_Withdrawal_MemberNo + "," +
		Share_Withdrawal_Name + "," +
		Share_Withdrawal_ShareTypeName + "," +
		Share_Withdrawal_PaymentMode + "," +
		Share_Withdrawal_NumberOfShares + "," + 
		Share_Withdrawal_SharesValue + "," + 
		Share_Withdrawal_TotalValue + "," + 
		Share_Withdrawal_WithDrawalReason + "," +
		Share_Withdrawal_Approved + "," +
		Share_Withdrawal_Cancelled + "," +
		Share_Withdrawal_Valid + ",UNIQUE (" + Share_Withdrawal_MemberNo +
		"));";
		
		/**
		 * The only table besides MemberInfo and MemberLoanNo with no Valid column; it holds five
		 * values per row.
		 */
		private static final String DATABASE_CREATE_SHARE_CAPITAL = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_SHARE_CAPITAL + 
		" USING fts3(" + 
		Share_Capital_MemberNo + "," + 
		Share_Capital_ShareTypeName + "," + 
		Share_Capital_TotalShares + "," + 
		Share_Capital_SharesValue + "," + 
		Share_Capital_SharesWorth + ",UNIQUE (" + Share_Capital_MemberNo + 
		"));";
		
		/**
		 * Fee payments are returned newest first by get_Share_Fee_Payment, which sorts PaidOnDate
		 * as text.
		 */
		private static final String DATABASE_CREATE_SHARE_FEE_PAYMENT = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_SHARE_FEE_PAYMENT + 
		" USING fts3(" + 
		Share_Fee_Payment_MemberNo + "," + 
		Share_Fee_Payment_FeesName + "," + 
		Share_Fee_Payment_PaymentMode + "," + 
		Share_Fee_Payment_Name + "," + 
		Share_Fee_Payment_PayableAmount + "," + 
		Share_Fee_Payment_PaidAmount + "," + 
		Share_Fee_Payment_Balance + "," + 
		Share_Fee_Payment_PaidOnDate + "," + 
		Share_Fee_Payment_Valid + ",UNIQUE (" + Share_Fee_Payment_MemberNo + 
		"));";
		
		/**
		 * Dividend schedules are returned by StartDate, descending as text. EndDate and
		 * EligibilityPeriod are stored but play no part in the ordering.
		 */
		private static final String DATABASE_CREATE_DIVIDEND_SCHDULE = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_DIVIDEND_SCHDULE + 
		" USING fts3(" + 
		Dividend_Schdule_MemberNo + "," + 
		Dividend_Schdule_ShareTypeName + "," + 
		Dividend_Schdule_ScheduleName + "," + 
		Dividend_Schdule_TotalMembers + "," + 
		Dividend_Schdule_NumberOfShares + "," + 
		Dividend_Schdule_DividendPershare + "," + 
		Dividend_Schdule_DividendAmount + "," + 
		Dividend_Schdule_TotalDividend + "," + 
		Dividend_Schdule_EligibilityPeriod + "," + 
		Dividend_Schdule_StartDate + "," + 
		Dividend_Schdule_EndDate + "," + 
		Dividend_Schdule_Valid + ",UNIQUE (" + Dividend_Schdule_MemberNo + 
		"));";
		
		/**
		 * Dividend payments are read back sorted on DatePaid, newest first as text.
		 */
		private static final String DATABASE_CREATE_DIVIDEND_PAYMENT = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_DIVIDEND_PAYMENT + 
		" USING fts3(" + 
		Dividend_Payment_MemberNo + "," + 
		Dividend_Payment_Name + "," + 
		Dividend_Payment_TotalWorth + "," + 
		Dividend_Payment_DividendPerShare + "," + 
		Dividend_Payment_TotalDividend + "," + 
		Dividend_Payment_PaymentMode + "," + 
		Dividend_Payment_PaymentReferenceNo + "," + 
		Dividend_Payment_PaymentDescription + "," + 
		Dividend_Payment_DatePaid + "," + 
		Dividend_Payment_Approved +  "," + 
		Dividend_Payment_Paid + "," + 
		Dividend_Payment_Valid + ",UNIQUE (" + Dividend_Payment_MemberNo + 
		"));";
		
		/**
		 * Account rows are returned unsorted by get_My_Account. IsDefault is plain text, and
		 * nothing here enforces a single default row.
		 */
		private static final String DATABASE_CREATE_MY_ACCOUNT = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_MY_ACCOUNT + 
		" USING fts3(" + 
		My_Account_MemberNo  + "," + 
		My_Account_SaccoName  + "," + 
		My_Account_ProductName  + "," + 
		My_Account_IsDefault  + "," + 
		My_Account_MinimumAmount  + "," + 
		My_Account_ReferenceNumber  + "," + 
		My_Account_Valid  +
		",UNIQUE (" + My_Account_MemberNo +
		"));";
		
		/**
		 * A two-column table linking MemberNo to LoanNumber, read back for one member through
		 * get_Member_Loan_No.
		 */
		private static final String DATABASE_CREATE_MEMBER_LOAN_NUMBER = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_MEMBER_LOAN_NO + 
		" USING fts3(" + 
		Member_Loan_Member_No + "," +
		Member_Loan_Loan_Number + ")";
		
		/**
		 * Passes a null CursorFactory, so cursors are the default kind. The file name and version
		 * come from the outer class's constants.
		 */
		public DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Called once, when the helper opens a file that has no schema yet. SQLiteOpenHelper runs
		 * it inside a transaction, so if any statement throws, none of the tables are kept and the
		 * next open tries again.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		// None of the tables refers to another, so the order of these statements has no effect on
		// the result.
		db.execSQL(DATABASE_CREATE_MEMBER_INFO);
		db.execSQL(DATABASE_CREATE_LOAN_CENTER);
		db.execSQL(DATABASE_CREATE_LOAN_DOCUMENT);
		db.execSQL(DATABASE_CREATE_LOAN_MEMBER_GUARANTOR);
		db.execSQL(DATABASE_CREATE_LOAN_NONMEMBER_GUARANTOR);
		db.execSQL(DATABASE_CREATE_LOAN_COLLATERALS);
		db.execSQL(DATABASE_CREATE_LOAN_AMORTIZATION_SCHDULE);
		db.execSQL(DATABASE_CREATE_LOAN_REPAYMENT);
		db.execSQL(DATABASE_CREATE_LOAN_PENDING);
		db.execSQL(DATABASE_CREATE_SAVING_DEPOSITE);
		db.execSQL(DATABASE_CREATE_SAVING_WITHDRAWAL);
		db.execSQL(DATABASE_CREATE_SHARE_PURCHASE);
		db.execSQL(DATABASE_CREATE_SHARE_TRANSFER);
		db.execSQL(DATABASE_CREATE_SHARE_WITHDRAWAL);
		db.execSQL(DATABASE_CREATE_SHARE_CAPITAL);
		db.execSQL(DATABASE_CREATE_SHARE_FEE_PAYMENT);
		db.execSQL(DATABASE_CREATE_DIVIDEND_SCHDULE);
		db.execSQL(DATABASE_CREATE_DIVIDEND_PAYMENT);
		db.execSQL(DATABASE_CREATE_MY_ACCOUNT);
		db.execSQL(DATABASE_CREATE_MEMBER_LOAN_NUMBER);
		}
		
		/**
		 * Runs when DATABASE_VERSION is higher than the version stored in the file. It ignores
		 * oldVersion and newVersion and always drops and rebuilds everything, so every stored row
		 * is lost on any upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drop older table if existed
			db.execSQL("DROP TABLE IF EXISTS MemberInfo");
			// IF EXISTS lets the drops go on past a table that was never created. These literals
			// have to match the table constants, because onCreate uses CREATE VIRTUAL TABLE
			// without IF NOT EXISTS and fails on any table still present.
			db.execSQL("DROP TABLE IF EXISTS LoanCenter");
			db.execSQL("DROP TABLE IF EXISTS LoanDocument");
			db.execSQL("DROP TABLE IF EXISTS LoanMemberGaurantor");
			db.execSQL("DROP TABLE IF EXISTS LoanNonMemberGaurantor");
			db.execSQL("DROP TABLE IF EXISTS LoanCollaterals");
			db.execSQL("DROP TABLE IF EXISTS LoanAmortizationSchdule");
			db.execSQL("DROP TABLE IF EXISTS LoanRepayment");
			db.execSQL("DROP TABLE IF EXISTS LoanPening");
			db.execSQL("DROP TABLE IF EXISTS SavingDeposite");
			db.execSQL("DROP TABLE IF EXISTS SavingWithdrawal");
			db.execSQL("DROP TABLE IF EXISTS SharePurchase");
			db.execSQL("DROP TABLE IF EXISTS ShareTransfer");
			db.execSQL("DROP TABLE IF EXISTS ShareWithdrawal");
			db.execSQL("DROP TABLE IF EXISTS ShareCapital");
			db.execSQL("DROP TABLE IF EXISTS ShareFeePayment");
			db.execSQL("DROP TABLE IF EXISTS DividendSchdule");
			db.execSQL("DROP TABLE IF EXISTS DividendPayment");
			db.execSQL("DROP TABLE IF EXISTS MyAccount");
			db.execSQL("DROP TABLE IF EXISTS MemberLoanNo");
			
			// create new tables
			onCreate(db);
		}
		
	}
	
	/**
	 * Builds a new helper and opens the file for writing, then returns this, so construction and
	 * opening can be chained as new SaccoDatabase(ctx).open(). If opening throws, the exception
	 * reaches the caller and db keeps its previous value.
	 */
	public SaccoDatabase open() throws SQLException{
		dbHelper = new DatabaseHelper(mCtx);
		// On the first open of a device's file this runs onCreate, or onUpgrade after a version
		// change, on the calling thread before returning.
		db = dbHelper.getWritableDatabase();
		
		return this;
	}
	
	/**
	 * Closes the connection through the helper. db still refers to the closed database afterwards,
	 * so open() has to be called again before any other method. Calling close() before open() does
	 * nothing, because dbHelper is still null.
	 */
	public void close(){
		if(dbHelper != null){
			dbHelper.close();
		}
	}	
	
	/**
	 * Inserts one member row from ten Strings. Every parameter is a String, so passing them in the
	 * wrong order still compiles and quietly stores values under the wrong columns; note that
	 * middlename comes before othername here. A null argument is stored as SQL NULL.
	 */
	public long insert_Member_Info(String idno,String memberno,String firstname,
								 String middlename,String othername,
								 String gender,String branchname,
								 String taxpin,String dob,String datejoined)
	{
		
		// Each key is a column constant, so each put lands in the MemberInfo column of the same
		// name, whatever the parameter order.
		ContentValues initialValues = new ContentValues();
		initialValues.put(IdNo, idno);
		initialValues.put(MemberNo, memberno);
		initialValues.put(FirstName, firstname);
		initialValues.put(MiddleName, middlename);
		initialValues.put(OtherName, othername);
		initialValues.put(Gender, gender);
		initialValues.put(BranchName, branchname);
		initialValues.put(TaxPin, taxpin);
        initialValues.put(Dob, dob);
		initialValues.put(DateJoined, datejoined);
								  							 
		// The null nullColumnHack causes no trouble, because the values map always holds ten
		// entries and is never empty. The result is the new rowid, or -1 if SQLite reports an
		// error.
		return db.insert(FTS_VIRTUAL_TABLE_MEMBER_INFO, null, initialValues);
	}
	
	/**
	 * Inserts one loan application row. The DateApproved column takes the dateofapproved argument.
	 * Nothing checks that memberno matches a row in MemberInfo.
	 */
	public long insert_Loan_Center(String memberno,String loannumber,String productname,
								 String dateofapplication,String formnumber,
								 String ammountapplied,String ammountapproved,
								 String approvedby,String dateofapproved)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Loan_Center_MemberNo, memberno);
		initialValues.put(Loan_Center_LoanNumber, loannumber);
		initialValues.put(Loan_Center_ProductName, productname);
		initialValues.put(Loan_Center_DateOfApplication, dateofapplication);
		initialValues.put(Loan_Center_FormNumber, formnumber);
		initialValues.put(Loan_Center_AmountApplied, ammountapplied);
		initialValues.put(Loan_Center_AmountApproved, ammountapproved);
		initialValues.put(Loan_Center_ApprovedBy, approvedby);
		initialValues.put(Loan_Center_DateApproved, dateofapproved);	

		
	
								  							 
		// Returns the new rowid, or -1 if the insert fails.
		return db.insert(FTS_VIRTUAL_TABLE_LOAN_CENTER, null, initialValues);
	}
	
	/**
	 * Inserts one document row for a loan. valid and the two date arguments are stored as the text
	 * given, and nothing here checks or converts them.
	 */
	public long insert_Loan_Document(String docname,String docdescription,String loannumber,
			 String dateadded,String docdate,
			 String docurl,String valid)
	{

		ContentValues initialValues = new ContentValues();
		initialValues.put(Loan_Document_Name, docname);
		initialValues.put(Loan_Document_Description, docdescription);
		initialValues.put(Loan_Document_LoanNumber, loannumber);
		initialValues.put(Loan_Document_DateAdded, dateadded);
		initialValues.put(Loan_Document_Date, docdate);
		initialValues.put(Loan_Document_Url, docurl);
		initialValues.put(Loan_Document_Valid, valid);	
		
		return db.insert(FTS_VIRTUAL_TABLE_LOAN_DOCUMENT, null, initialValues);
	} 
	
	/**
	 * Inserts one member guarantor. The four amount columns after the percentage are stored
	 * separately and as given; this method does not add them up or compare them with the
	 * guaranteed amount.
	 */
	public long insert_Loan_Member_Guarantor(String memberno,String name,String loannumber,
			 String amtguarantee,String per,
			 String share,String saving,String deposite,
			 String assests,String active)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Loan_Member_Guarantor_MemberNo, memberno);
		initialValues.put(Loan_Member_Guarantor_Name, name);
		initialValues.put(Loan_Member_Guarantor_LoanNumber, loannumber);
		initialValues.put(Loan_Member_Guarantor_AmountGuaranteed, amtguarantee);
		initialValues.put(Loan_Member_Guarantor_Percentage, per);
		initialValues.put(Loan_Member_Guarantor_AmountFromShares, share);
		initialValues.put(Loan_Member_Guarantor_AmountFromSavings, saving);
		initialValues.put(Loan_Member_Guarantor_AmountFromDeposits, deposite);
		initialValues.put(Loan_Member_Guarantor_AmountFromAssets, assests);	
		initialValues.put(Loan_Member_Guarantor_Active, active);	
	
		return db.insert(FTS_VIRTUAL_TABLE_LOAN_MEMBER_GUARANTOR, null, initialValues);
	} 
	
	/**
	 * Inserts one non-member guarantor, who is identified by idno rather than a member number. The
	 * cash and asset amounts are stored as passed, with no total computed.
	 */
	public long insert_Loan_NonMember_Guarantor(String idno,String name,String loannumber,
			 String amtguarantee,String per,
			 String cash,String assests,String active)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Loan_NonMember_Guarantor_IdNo, idno);
		initialValues.put(Loan_NonMember_Guarantor_Name, name);
		initialValues.put(Loan_NonMember_Guarantor_LoanNumber, loannumber);
		initialValues.put(Loan_NonMember_Guarantor_AmountGuaranteed, amtguarantee);
		initialValues.put(Loan_NonMember_Guarantor_Percentage, per);
		initialValues.put(Loan_NonMember_Guarantor_AmountFromCash, cash);
		initialValues.put(Loan_NonMember_Guarantor_AmountFromAssets, assests);
		initialValues.put(Loan_NonMember_Guarantor_Active, active);
		
		return db.insert(FTS_VIRTUAL_TABLE_LOAN_NON_MEMBER_GUARANTOR, null, initialValues);
	}
	
	/**
	 * Inserts one collateral row from twelve Strings. The percentage and security-value columns
	 * are stored as given rather than derived from the cost or current value.
	 */
	public long insert_Loan_Collaterals(String loannumber,String assestsname,String serialnumber,
			 String initialcost,String purchasedate,
			 String currentvalue,String refnumber,String percentage,
			 String securityvalue,String secvalueper,
			 String assetslocked,String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Loan_Collaterals_LoanNumber, loannumber);
		initialValues.put(Loan_Collaterals_AssetName, assestsname);
		initialValues.put(Loan_Collaterals_SerialNo, serialnumber);
		initialValues.put(Loan_Collaterals_InitialCost, initialcost);
		initialValues.put(Loan_Collaterals_PurchaseDate, purchasedate);
		initialValues.put(Loan_Collaterals_CurrentValue, currentvalue);
		initialValues.put(Loan_Collaterals_ReferenceNumber, refnumber);
		initialValues.put(Loan_Collaterals_Percentage, percentage);
		initialValues.put(Loan_Collaterals_SecurityValue, securityvalue);
		initialValues.put(Loan_Collaterals_SecValPercentage, secvalueper);
		initialValues.put(Loan_Collaterals_AssetLocked, assetslocked);
		initialValues.put(Loan_Collaterals_Valid, valid);
		
		return db.insert(FTS_VIRTUAL_TABLE_LOAN_COLLATERALS, null, initialValues);
	}
	
	/**
	 * Inserts one row of a loan's schedule. installement is the value
	 * get_Loan_Amortization_Schdule sorts on, as a number, so this value decides display order.
	 */
	public long insert_Loan_Amortization_Schdule(String loannumber,String principal,String interest,
			 String installement,String paymentdate,
			 String installmentamt,String interestamt,
			 String currentinstallment,String remaininginstallement,
			 String calctype,String valid)
	{
		
		// installement goes into the Installment column. Text with no leading digits casts to 0 in
		// the schedule query, so such a row sorts ahead of installment 1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(Loan_Amortization_Schdule_LoanNumber, loannumber);
		initialValues.put(Loan_Amortization_Schdule_Principal, principal);
		initialValues.put(Loan_Amortization_Schdule_Interest, interest);
		initialValues.put(Loan_Amortization_Schdule_Installment, installement);
		initialValues.put(Loan_Amortization_Schdule_PaymentDate, paymentdate);
		initialValues.put(Loan_Amortization_Schdule_InstallmentAmount, installmentamt);
		initialValues.put(Loan_Amortization_Schdule_InterestAmount, interestamt);
		initialValues.put(Loan_Amortization_Schdule_CurrentInstallments, currentinstallment);
		initialValues.put(Loan_Amortization_Schdule_RemainingInstallment, remaininginstallement);
		initialValues.put(Loan_Amortization_Schdule_CalcType, calctype);
		initialValues.put(Loan_Amortization_Schdule_Valid, valid);
		
		return db.insert(FTS_VIRTUAL_TABLE_LOAN_AMORTIZATION_SCHDULE, null, initialValues);
	}
	
	/**
	 * Inserts one repayment. The total, paid and balance amounts are stored as passed; the balance
	 * is not derived from the others, so keeping them consistent is left to the caller.
	 */
	public long insert_Loan_Repayment(String paymentmode,String loannumbr,String principal,
			 String interest,String installement,
			 String penlty,String charges,String totalamt,
			 String paidamt,String balance,
			 String datepaid,String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Loan_Repayment_PaymentMode, paymentmode);
		initialValues.put(Loan_Repayment_LoanNumber, loannumbr);
		initialValues.put(Loan_Repayment_Principal, principal);
		initialValues.put(Loan_Repayment_Interest, interest);
		initialValues.put(Loan_Repayment_Installment, installement);
		initialValues.put(Loan_Repayment_Penalty, penlty);
		initialValues.put(Loan_Repayment_Charges, charges);
		initialValues.put(Loan_Repayment_TotalAmount, totalamt);
		initialValues.put(Loan_Repayment_PaidAmount, paidamt);
		initialValues.put(Loan_Repayment_Balance, balance);
		initialValues.put(Loan_Repayment_DatePaid, datepaid);
		initialValues.put(Loan_Repayment_Valid, valid);
		
		return db.insert(FTS_VIRTUAL_TABLE_LOAN_REPAYMENT, null, initialValues);
	}
	
	/**
	 * Inserts one pending-loan row. repaid and balance are stored as given, with no check that
	 * they add up to amtapproved.
	 */
	public long insert_Loan_Pending(String memberno,String loannumbr,String productname,
			 String datedisbursed,String amtapproved,
			 String repaid,String balance,String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Loan_Pending_MemberNo, memberno);
		initialValues.put(Loan_Pending_LoanNumber, loannumbr);
		initialValues.put(Loan_Pending_ProductName, productname);
		initialValues.put(Loan_Pending_DateDisbursed, datedisbursed);
		initialValues.put(Loan_Pending_AmountApproved, amtapproved);
		initialValues.put(Loan_Pending_Repaid, repaid);
		initialValues.put(Loan_Pending_Balance, balance);	
		initialValues.put(Loan_Pending_Valid, valid);	
		
		return db.insert(FTS_VIRTUAL_TABLE_LOAN_PENDING, null, initialValues);
	}
	
	/**
	 * Inserts one deposit. runningbalance is taken from the caller rather than computed from
	 * earlier deposit rows, so the stored value is only as current as what was passed in.
	 */
	public long insert_Saving_Deposite(String memberno,
									   String amount,
									   String runningbalance,
									   String receiptno,
									   String paymentdescription,
									   String dateofpayment,
									   String postedby,
									   String agentcode,
									   String commissionamt,
									   String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Saving_Deposite_MemberNo, memberno);
		initialValues.put(Saving_Deposite_Amount, amount);
		initialValues.put(Saving_Deposite_RunningBalance, runningbalance);
		initialValues.put(Saving_Deposite_ReceiptNumber, receiptno);
		initialValues.put(Saving_Deposite_PaymentDescription, paymentdescription);
		initialValues.put(Saving_Deposite_DateOfPayment, dateofpayment);
		initialValues.put(Saving_Deposite_PostedBy, postedby);
		initialValues.put(Saving_Deposite_AgentCode, agentcode);
		initialValues.put(Saving_Deposite_CommissionAmount, commissionamt);
		initialValues.put(Saving_Deposite_Valid, valid);	
		
		return db.insert(FTS_VIRTUAL_TABLE_SAVING_DEPOSITE, null, initialValues);
	}
	
	/**
	 * Inserts one withdrawal. year and month go into their own columns beside dateofpayment, and
	 * nothing checks that the three agree.
	 */
	public long insert_Saving_Withdrawal(String memberno,
			   							 String amount,
			   							 String receiptno,
			   							 String paymentdescription,
			   							 String dateofpayment,
			   							 String postedby,
			   							 String year,
			   							 String month,
			   							 String valid)
	{

		ContentValues initialValues = new ContentValues();
		initialValues.put(Saving_Withrawal_MemberNo, memberno);
		initialValues.put(Saving_Withrawal_Amount, amount);
		initialValues.put(Saving_Withrawal_ReceiptNumber, receiptno);
		initialValues.put(Saving_Withrawal_PaymentDescription, paymentdescription);
		initialValues.put(Saving_Withrawal_DateOfPayment, dateofpayment);
		initialValues.put(Saving_Withrawal_PostedBy, postedby);
		initialValues.put(Saving_Withrawal_Year, year);
		initialValues.put(Saving_Withrawal_Month, month);
		initialValues.put(Saving_Withrawal_Valid, valid);		
		
		return db.insert(FTS_VIRTUAL_TABLE_SAVING_WITHDRAWAL, null, initialValues);
	}
	
	/**
	 * Inserts one share purchase. totalvalue is stored as passed, not computed; 10 shares at 100
	 * each are stored with "1000" only if the caller supplies that text.
	 */
	public long insert_Share_Purchase(String memberno,
			  						  String name,
			  						  String sharetype,
			  						  String noofshare,
			  						  String sharevalue,
			  						  String totalvalue,
			  						  String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Share_Purchase_MemberNo, memberno);
		initialValues.put(Share_Purchase_Name, name);
		initialValues.put(Share_Purchase_ShareTypeName, sharetype);
		initialValues.put(Share_Purchase_NumberOfShares, noofshare);
		initialValues.put(Share_Purchase_SharesValue, sharevalue);
		initialValues.put(Share_Purchase_TotalValue, totalvalue);
		initialValues.put(Share_Purchase_Valid, valid);	
		
		return db.insert(FTS_VIRTUAL_TABLE_SHARE_PURCHASE, null, initialValues);
	}
	
	/**
	 * Inserts one share transfer. Both the member the row belongs to and the from and to members
	 * are stored, along with approved and cancelled flags kept as plain text.
	 */
	public long insert_Share_Transfer(String memberno,
			  						  String memberfrom,
			  						  String memberto,
			  						  String sharetype,
			  						  String paymentmode,
			  						  String noofshare,
			  						  String sharevalue,
			  						  String totalvalue,
			  						  String approved,
			  						  String cancelled,
			  						  String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Share_Transfer_MemberNo, memberno);
		initialValues.put(Share_Transfer_MemberFrom, memberfrom);
		initialValues.put(Share_Transfer_MemberTo, memberto);
		initialValues.put(Share_Transfer_ShareTypeName, sharetype);
		initialValues.put(Share_Transfer_PaymentMode, paymentmode);
		initialValues.put(Share_Transfer_NumberOfShares, noofshare);
		initialValues.put(Share_Transfer_SharesValue, sharevalue);
		initialValues.put(Share_Transfer_TotalValue, totalvalue);
		initialValues.put(Share_Transfer_Approved, approved);
		initialValues.put(Share_Transfer_Cancelled, cancelled);
		initialValues.put(Share_Transfer_Valid, valid);	
		
		return db.insert(FTS_VIRTUAL_TABLE_SHARE_TRANSFER, null, initialValues);
	}
	
	/**
	 * Inserts one share withdrawal with its reason text. As with transfers, the total value and
	 * the approval flags are stored exactly as given.
	 */
	public long insert_Share_Withdrawal(String memberno,
										String name,
										String sharetype,
										String paymentmode,
										String noofshare,
										String sharevalue,
										String totalvalue,
										String reason,
			  							String approved,
			  							String cancelled,
			  							String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Share_Withdrawal_MemberNo, memberno);
		initialValues.put(Share_Withdrawal_Name, name);
		initialValues.put(Share_Withdrawal_ShareTypeName, sharetype);
		initialValues.put(Share_Withdrawal_PaymentMode, paymentmode);
		initialValues.put(Share_Withdrawal_NumberOfShares, noofshare);
		initialValues.put(Share_Withdrawal_SharesValue, sharevalue);
		initialValues.put(Share_Withdrawal_TotalValue, totalvalue);
		initialValues.put(Share_Withdrawal_WithDrawalReason, reason);
		initialValues.put(Share_Withdrawal_Approved, approved);
		initialValues.put(Share_Withdrawal_Cancelled, cancelled);
		initialValues.put(Share_Withdrawal_Valid, valid);	
		
		return db.insert(FTS_VIRTUAL_TABLE_SHARE_WITHDRAWAL, null, initialValues);
	}
	
	/**
	 * Inserts one share-capital row. This is one of the few inserts with no valid argument,
	 * matching the five-column table.
	 */
	public long insert_Share_Capital(String memberno,
			  						String sharetype,
			  						String totalshare,
			  						String sharevalue,
			  						String shareworth)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Share_Capital_MemberNo, memberno);
		initialValues.put(Share_Capital_ShareTypeName, sharetype);
		initialValues.put(Share_Capital_TotalShares, totalshare);
		initialValues.put(Share_Capital_SharesValue, sharevalue);
		initialValues.put(Share_Capital_SharesWorth, shareworth);
		
		return db.insert(FTS_VIRTUAL_TABLE_SHARE_CAPITAL, null, initialValues);
	}
	
	/**
	 * Inserts one fee payment. balance is stored as given rather than computed as payable minus
	 * paid; a payable of 500 and a paid amount of 200 only yield a balance of 300 if the caller
	 * passes it.
	 */
	public long insert_Share_Fee_Payment(String memberno,
			  							String feesname,
			  							String paymentmode,
			  							String name,
			  							String payableamt,
			  							String paidamt,
			  							String balance,
			  							String paidondate,
			  							String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Share_Fee_Payment_MemberNo, memberno);
		initialValues.put(Share_Fee_Payment_FeesName, feesname);
		initialValues.put(Share_Fee_Payment_PaymentMode, paymentmode);
		initialValues.put(Share_Fee_Payment_Name, name);
		initialValues.put(Share_Fee_Payment_PayableAmount, payableamt);
		initialValues.put(Share_Fee_Payment_PaidAmount, paidamt);
		initialValues.put(Share_Fee_Payment_Balance, balance);
		initialValues.put(Share_Fee_Payment_PaidOnDate, paidondate);
		initialValues.put(Share_Fee_Payment_Valid, valid);
		
		return db.insert(FTS_VIRTUAL_TABLE_SHARE_FEE_PAYMENT, null, initialValues);
	}
	
	/**
	 * Inserts one dividend-schedule row. The per-share amount, dividend amount and total are all
	 * stored as passed, and none is derived from the number of shares.
	 */
	public long insert_Dividend_Schdule(String memberno,
			  							String sharetype,
			  							String schdulename,
			  							String totalmember,
			  							String noofshare,
			  							String dividendpershare,
			  							String dividendamt,
			  							String totaldividend,
			  							String eligibilityperiod,
			  							String startdate,
			  							String enddate,
			  							String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Dividend_Schdule_MemberNo, memberno);
		initialValues.put(Dividend_Schdule_ShareTypeName, sharetype);
		initialValues.put(Dividend_Schdule_ScheduleName, schdulename);
		initialValues.put(Dividend_Schdule_TotalMembers, totalmember);
		initialValues.put(Dividend_Schdule_NumberOfShares, noofshare);
		initialValues.put(Dividend_Schdule_DividendPershare, dividendpershare);
		initialValues.put(Dividend_Schdule_DividendAmount, dividendamt);
		initialValues.put(Dividend_Schdule_TotalDividend, totaldividend);
		initialValues.put(Dividend_Schdule_EligibilityPeriod, eligibilityperiod);
		initialValues.put(Dividend_Schdule_StartDate, startdate);
		initialValues.put(Dividend_Schdule_EndDate, enddate);
		initialValues.put(Dividend_Schdule_Valid, valid);
		
		return db.insert(FTS_VIRTUAL_TABLE_DIVIDEND_SCHDULE, null, initialValues);
	}
	
	/**
	 * Inserts one dividend payment. The approved and paid flags and the reference number are kept
	 * as text exactly as supplied.
	 */
	public long insert_Dividend_Payment(String memberno,
										String name,
										String totalworth,
										String dividendpershare,
										String totaldividend,
										String paymentmode,
										String refno,
										String description,
										String datepaid,
										String approved,
										String paid,
										String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Dividend_Payment_MemberNo, memberno);
		initialValues.put(Dividend_Payment_Name, name);
		initialValues.put(Dividend_Payment_TotalWorth, totalworth);
		initialValues.put(Dividend_Payment_DividendPerShare, dividendpershare);
		initialValues.put(Dividend_Payment_TotalDividend, totaldividend);
		initialValues.put(Dividend_Payment_PaymentMode, paymentmode);
		initialValues.put(Dividend_Payment_PaymentReferenceNo, refno);
		initialValues.put(Dividend_Payment_PaymentDescription, description);
		initialValues.put(Dividend_Payment_DatePaid, datepaid);
		initialValues.put(Dividend_Payment_Approved, approved);
		initialValues.put(Dividend_Payment_Paid, paid);
		initialValues.put(Dividend_Payment_Valid, valid);	
		
		return db.insert(FTS_VIRTUAL_TABLE_DIVIDEND_PAYMENT, null, initialValues);
	}
	
	/**
	 * Inserts one account row. isdefault is stored as text, so any number of rows may claim to be
	 * the default.
	 */
	public long insert_My_Account(String memberno,
								  String sacconame,
								  String productname,
								  String isdefault,
								  String minamt,
								  String refno,
								  String valid)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(My_Account_MemberNo, memberno);
		initialValues.put(My_Account_SaccoName, sacconame);
		initialValues.put(My_Account_ProductName, productname);
		initialValues.put(My_Account_IsDefault, isdefault);
		initialValues.put(My_Account_MinimumAmount, minamt);
		initialValues.put(My_Account_ReferenceNumber, refno);
		initialValues.put(My_Account_Valid, valid);	
		
		return db.insert(FTS_VIRTUAL_TABLE_MY_ACCOUNT, null, initialValues);
	}
	
	/**
	 * Records one pairing of a member number with a loan number. Inserting the same pair twice
	 * stores two rows, and get_Member_Loan_No will return both.
	 */
	public long insert_Member_Loan_No(String memberno,
									  String loanNumber)
	{
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(Member_Loan_Member_No, memberno);
		initialValues.put(Member_Loan_Loan_Number, loanNumber);
		
		return db.insert(FTS_VIRTUAL_TABLE_MEMBER_LOAN_NO, null, initialValues);
	}
	
	/**
	 * Returns every MemberInfo row in no guaranteed order, already moved to the first row. The
	 * caller owns the cursor and has to close it. Because the cursor is already on the first row,
	 * a loop that begins with moveToNext() skips that row; check getCount() > 0 and use a do-while
	 * instead.
	 */
	public Cursor get_Member_Info() throws SQLException {
		
		// SELECT * returns the columns in CREATE order, so getColumnIndex with a column constant
		// reads a value without depending on that order.
		String query = "SELECT * From MemberInfo";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        // The boolean result is ignored. On an empty table the cursor has no current row, and
	        // reading any column from it throws.
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns all loan application rows, unsorted and positioned on the first one; an empty table
	 * gives a cursor with a count of 0.
	 */
	public Cursor get_Loan_Center() throws SQLException {
		
		String query = "SELECT * From LoanCenter";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns every loan document for every loan, in no set order. The caller filters by
	 * LoanNumber if it needs the documents of one loan.
	 */
	public Cursor get_Loan_Documetn() throws SQLException {
		
		String query = "SELECT * From LoanDocument";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns all member guarantors for all loans. count_get_Loan_Member_Guarantor returns the
	 * rows for a single loan.
	 */
	public Cursor get_Loan_Member_Guarantor() throws SQLException {
		
		String query = "SELECT * From LoanMemberGaurantor";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns the matching rows, not a number; getCount() on the result gives how many member
	 * guarantors the loan has, and 0 when none match.
	 */
	public Cursor count_get_Loan_Member_Guarantor(String LoanNo) throws SQLException {
		
		// The = test compares the whole stored text and is not an FTS MATCH, so "LN1" does not
		// match "LN10". The comparison also checks every row of the table.
		String query = "SELECT * From LoanMemberGaurantor WHERE LoanNumber=?";    
	    // String.valueOf returns a String argument unchanged, except that null becomes the text
	    // "null", which matches only rows whose LoanNumber holds that literal text.
	    Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(LoanNo)});
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns all non-member guarantors across loans, unsorted and on the first row.
	 */
	public Cursor get_Loan_Non_Member_Guarantor() throws SQLException {
		
		String query = "SELECT * From LoanNonMemberGaurantor";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns the non-member guarantors of one loan, matched on the exact LoanNumber text;
	 * getCount() gives their number. A null LoanNo is bound as the text "null".
	 */
	public Cursor count_get_Loan_NonMember_Guarantor(String LoanNo) throws SQLException {
		
		String query = "SELECT * From LoanNonMemberGaurantor WHERE LoanNumber=?";    
	    Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(LoanNo)});
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns the collaterals of every loan, unsorted.
	 */
	public Cursor get_Loan_Collaterals() throws SQLException {
		
		String query = "SELECT * From LoanCollaterals";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns the collateral rows whose LoanNumber equals LoanNo exactly. An empty result is a
	 * cursor with a count of 0, not null.
	 */
	public Cursor count_get_Loan_Collaterals(String LoanNo) throws SQLException {
		
		String query = "SELECT * From LoanCollaterals WHERE LoanNumber=?";  
	    Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(LoanNo)});
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Text such as "12a" casts to 12, and text with no leading digits casts to 0. Rows with equal
	 * cast values, such as installment 1 of two loans, come back in no guaranteed order relative
	 * to each other.
	 */
	public Cursor get_Loan_Amortization_Schdule() throws SQLException {
		
		// Installment holds text, so it is cast to a number for the sort: 2 comes before 10. Rows
		// from all loans are mixed together in that order.
		String query = "SELECT * From LoanAmortizationSchdule ORDER BY CAST(Installment AS INTEGER) ASC";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns one loan's schedule rows without any ORDER BY, so unlike
	 * get_Loan_Amortization_Schdule these rows are not sorted by installment.
	 */
	public Cursor count_get_Loan_AmortizationSchdule(String LoanNo) throws SQLException {
		
		String query = "SELECT * From LoanAmortizationSchdule WHERE LoanNumber=?";     
	    Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(LoanNo)});
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns every repayment row for every loan, unsorted.
	 */
	public Cursor get_Loan_Repayment() throws SQLException {
		
		String query = "SELECT * From LoanRepayment";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns the repayments of a single loan, matched on the whole LoanNumber text, with no
	 * ordering by the date paid.
	 */
	public Cursor count_get_Loan_Repayment(String LoanNo) throws SQLException {
		
		String query = "SELECT * From LoanRepayment WHERE LoanNumber=?";    
	    Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(LoanNo)});
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Reads the table spelled LoanPening, which is the name created in onCreate; every row is
	 * returned.
	 */
	public Cursor get_Loan_Pending() throws SQLException {
		
		String query = "SELECT * From LoanPening";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns the pending rows for one loan number, matched exactly; getCount() tells whether the
	 * loan has any.
	 */
	public Cursor count_get_Loan_Pending(String LoanNo) throws SQLException {
		
		String query = "SELECT * From LoanPening WHERE LoanNumber=?";   
	    Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(LoanNo)});
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * DateOfPayment is compared as text, character by character, so newest first holds only if
	 * dates are stored in a fixed-width, year-first form. With day-first text, a day written 31
	 * sorts above a day written 01 whatever the year.
	 */
	public Cursor get_Saving_Deposite() throws SQLException {
		
		String query = "SELECT * From SavingDeposite ORDER BY DateOfPayment DESC";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Sorted the same way as deposits, on the DateOfPayment text, so the same date-format rule
	 * decides whether the order is chronological.
	 */
	public Cursor get_Saving_Withdrawal() throws SQLException {
		
		String query = "SELECT * From SavingWithdrawal ORDER BY DateOfPayment DESC";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns every share purchase, in no guaranteed order.
	 */
	public Cursor get_Share_Purchase() throws SQLException {
		
		String query = "SELECT * From SharePurchase";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns every share transfer, unsorted, including rows whose Cancelled text marks them as
	 * cancelled; nothing here filters on the flags.
	 */
	public Cursor get_Share_Transfer() throws SQLException {
		
		String query = "SELECT * From ShareTransfer";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns all share withdrawals, unsorted and unfiltered by the Approved or Cancelled flags.
	 */
	public Cursor get_Share_Withdrawal() throws SQLException {
		
		String query = "SELECT * From ShareWithdrawal";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns every share-capital row in no set order.
	 */
	public Cursor get_Share_Capital() throws SQLException {
		
		String query = "SELECT * From ShareCapital";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Sorts on the PaidOnDate text in descending order, so the newest-first result depends on a
	 * year-first, fixed-width date format.
	 */
	public Cursor get_Share_Fee_Payment() throws SQLException {
		
		String query = "SELECT * From ShareFeePayment ORDER BY PaidOnDate DESC";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Newest schedule first by the StartDate text; rows with equal start text come back in no
	 * guaranteed order.
	 */
	public Cursor get_Dividend_Schdule() throws SQLException {
		
		String query = "SELECT * From DividendSchdule ORDER BY StartDate DESC";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Sorts payments on the DatePaid text, descending; a missing date stored as NULL sorts last in
	 * descending order.
	 */
	public Cursor get_Dividend_Payment() throws SQLException {
		
		String query = "SELECT * From DividendPayment ORDER BY DatePaid DESC";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns every account row, unsorted; the caller decides which one is the default from the
	 * IsDefault text.
	 */
	public Cursor get_My_Account() throws SQLException {
		
		String query = "SELECT * From MyAccount";    
	    Cursor mCursor = db.rawQuery(query, null);
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Returns the loan numbers recorded for one member, matched on the exact MemberNo text. A
	 * member with no pairs gives a cursor with a count of 0.
	 */
	public Cursor get_Member_Loan_No(String memberno) throws SQLException {
		
		String query = "SELECT * From MemberLoanNo WHERE MemberNo=?";    
	    Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(memberno)});
	     
	    if(mCursor != null)
	    {  
	        mCursor.moveToFirst();  
	    }  
	    return mCursor; 
	}
	
	/**
	 * Removes every row, because the where clause is null; the table itself remains, so inserts
	 * can follow without reopening. Returns true only when the reported count is above zero, so an
	 * empty table gives false rather than an error.
	 */
	public boolean delete_Member_Info(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_MEMBER_INFO, null, null) > 0; 
     }
	
	/**
	 * Empties LoanCenter entirely; no row is kept for any member.
	 */
	public boolean delete_Loan_Center(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_LOAN_CENTER, null, null) > 0; 
     }
	
	/**
	 * Clears the documents of every loan, not just one.
	 */
	public boolean delete_Loan_Document(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_LOAN_DOCUMENT, null, null) > 0; 
     }
	
	/**
	 * Removes all member guarantors of all loans.
	 */
	public boolean delete_Loan_Member_Guarantor(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_LOAN_MEMBER_GUARANTOR, null, null) > 0; 
     }
	
	/**
	 * Removes all non-member guarantors.
	 */
	public boolean delete_Loan_Non_Member_Guarantor(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_LOAN_NON_MEMBER_GUARANTOR, null, null) > 0; 
     }
	
	/**
	 * Removes every collateral row.
	 */
	public boolean delete_Loan_Collaterals(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_LOAN_COLLATERALS, null, null) > 0; 
     }
	
	/**
	 * Clears the schedules of all loans at once.
	 */
	public boolean delete_Loan_Amortization_Schdule(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_LOAN_AMORTIZATION_SCHDULE, null, null) > 0; 
     }
	
	/**
	 * Removes all repayment rows for every loan.
	 */
	public boolean delete_Loan_Repayment(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_LOAN_REPAYMENT, null, null) > 0; 
     }
	
	/**
	 * Empties the LoanPening table.
	 */
	public boolean delete_Loan_Pending(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_LOAN_PENDING, null, null) > 0; 
     }
	
	/**
	 * Removes every deposit row, running balances included.
	 */
	public boolean delete_Saving_Deposite(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_SAVING_DEPOSITE, null, null) > 0; 
     }
	
	/**
	 * Removes every withdrawal row.
	 */
	public boolean delete_Saving_Withrawal(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_SAVING_WITHDRAWAL, null, null) > 0; 
     }
	
	/**
	 * Removes all share purchases.
	 */
	public boolean delete_Share_Purchase(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_SHARE_PURCHASE, null, null) > 0; 
     }
	
	/**
	 * Removes all share transfers.
	 */
	public boolean delete_Share_Transfer(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_SHARE_TRANSFER, null, null) > 0; 
     }
	
	/**
	 * Removes all share withdrawals.
	 */
	public boolean delete_Share_Withdrawal(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_SHARE_WITHDRAWAL, null, null) > 0; 
     }

	/**
	 * Removes every share-capital row.
	 */
	public boolean delete_Share_Capital(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_SHARE_CAPITAL, null, null) > 0; 
     }
	
	/**
	 * Removes all fee payments.
	 */
	public boolean delete_Share_Fee_Payment(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_SHARE_FEE_PAYMENT, null, null) > 0; 
     }
	
	/**
	 * Removes all dividend-schedule rows.
	 */
	public boolean delete_Dividend_Schdule(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_DIVIDEND_SCHDULE, null, null) > 0; 
     }
	
	/**
	 * Removes all dividend payments.
	 */
	public boolean delete_Dividend_Payment(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_DIVIDEND_PAYMENT, null, null) > 0; 
     }
	
	/**
	 * Removes every account row, the default included.
	 */
	public boolean delete_My_Account(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_MY_ACCOUNT, null, null) > 0; 
     }
	
	/**
	 * Removes every member-to-loan pairing, so get_Member_Loan_No returns an empty cursor for
	 * every member until new pairs are inserted.
	 */
	public boolean delete_Member_Loan_No(){ 
       
		return db.delete(FTS_VIRTUAL_TABLE_MEMBER_LOAN_NO, null, null) > 0; 
     }
	
}

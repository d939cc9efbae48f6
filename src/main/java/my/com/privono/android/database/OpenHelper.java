/*
 * Holds the table and column names for six tables as public string constants, one name prefix per
 * table, so SQL text and cursor column lookups can refer to a shared constant instead of a typed
 * literal. There are no methods and no state. Each value is the text that goes into SQL, so it
 * must match the schema character for character. Several tables reuse the same column names, such
 * as id, strtitle and intpost, and only the constant's prefix tells them apart.
 */
package my.com.privono.android.database;

/**
 * Nothing here is instantiated or opened. RSADb below writes its own table and column names inline
 * and reads none of these constants.
 */
public class OpenHelper {
	/**
	 * tblhssepost has sixteen columns, from id through ResponsibleParties.
	 */
	public static final String TABLE_TBLHSSEPOST = "tblhssepost";
	public static final String TBLHSSEPOST_ID = "id";
	public static final String TBLHSSEPOST_IDCATEGORY = "idcategory";
	/**
	 * The value is spelled strdesciption, unlike strdescription in the tblopscomm and
	 * tblopscommreply constants. Because it is pasted into SQL as is, it has to stay exactly as
	 * the schema spells it.
	 */
	public static final String TBLHSSEPOST_STRDESCIPTION = "strdesciption";
	public static final String TBLHSSEPOST_STRCREATEBY = "strcreateby";
	public static final String TBLHSSEPOST_STREMAIL = "stremail";
	public static final String TBLHSSEPOST_STRPHONE = "strphone";
	public static final String TBLHSSEPOST_INTLOCATIONTYPE = "intlocationtype";
	public static final String TBLHSSEPOST_IDLOCATION = "idlocation";
	public static final String TBLHSSEPOST_STRLOCATION = "strlocation";
	public static final String TBLHSSEPOST_DBLAT = "dblat";
	public static final String TBLHSSEPOST_DBLNG = "dblng";
	public static final String TBLHSSEPOST_STRADDRESS = "straddress";
	public static final String TBLHSSEPOST_STRRECOMMENDED = "strrecommended";
	public static final String TBLHSSEPOST_STRIMMEDIATE = "strimmediate";
	/**
	 * This constant and the next keep mixed case in their Java names, and ResponsibleParties is
	 * the only value in the class with capital letters.
	 */
	public static final String TBLHSSEPOST_idhazardcategory = "idhazardcategory";
	public static final String TBLHSSEPOST_ResponsibleParties = "ResponsibleParties";
	
	/**
	 * tblhssemedia has five columns: id, a parent id named idpost, a file path, a comment and
	 * intpost.
	 */
	public static final String TABLE_TBLHSSEMEDIA = "tblhssemedia";
	public static final String TBLHSSEMEDIA_ID = "id";
	public static final String TBLHSSEMEDIA_IDPOST = "idpost";
	public static final String TBLHSSEMEDIA_STRFILEPATH = "strfilepath";
	public static final String TBLHSSEMEDIA_STRCOMMENT = "strcomment";
	public static final String TBLHSSEMEDIA_INTPOST = "intpost";
	
	/**
	 * tbloperationscategory shares the id, strtitle, dtlastupdate and intsource names with
	 * tblopscomm, so a join of the two needs table prefixes or aliases to tell those columns
	 * apart.
	 */
	public static final String TABLE_TBLOPERATIONSCATEGORY = "tbloperationscategory";
	public static final String TBLOPERATIONSCATEGORY_ID = "id";
	public static final String TBLOPERATIONSCATEGORY_STRTITLE = "strtitle";
	public static final String TBLOPERATIONSCATEGORY_DTLASTUPDATE = "dtlastupdate";
	public static final String TBLOPERATIONSCATEGORY_INTSOURCE = "intsource";
	
	/**
	 * tblopscomm has twenty columns, the widest set here. Its contact columns are spelled
	 * strcontractno and strcontractemail, while the matching tblopscommreply columns are
	 * strcontactno and strcontactemail, so the two tables cannot share one constant for them.
	 */
	public static final String TABLE_TBLOPSCOMM = "tblopscomm";
	public static final String TBLOPSCOMM_ID = "id";
	public static final String TBLOPSCOMM_STRTITLE = "strtitle";
	public static final String TBLOPSCOMM_STRNAME = "strname";
	public static final String TBLOPSCOMM_STRDESCRIPTION = "strdescription";
	public static final String TBLOPSCOMM_INTSTATUS = "intstatus";
	public static final String TBLOPSCOMM_IDCATEGORY = "idcategory";
	public static final String TBLOPSCOMM_STRCATEGORY = "strcategory";
	public static final String TBLOPSCOMM_STRCUSTOMERNAME = "strcustomername";
	public static final String TBLOPSCOMM_STRCONTRACTNO = "strcontractno";
	public static final String TBLOPSCOMM_STRCONTRACTEMAIL = "strcontractemail";
	public static final String TBLOPSCOMM_DECLAT = "declat";
	public static final String TBLOPSCOMM_DECLNG = "declng";
	public static final String TBLOPSCOMM_STRALLOWACCESS = "strallowaccess";
	public static final String TBLOPSCOMM_DTCREATEDATE = "dtcreatedate";
	public static final String TBLOPSCOMM_STRCREATEBY = "strcreateby";
	public static final String TBLOPSCOMM_DTLASTUPDATE = "dtlastupdate";
	public static final String TBLOPSCOMM_STRLASTUPDATEBY = "strlastupdateby";
	public static final String TBLOPSCOMM_INTSOURCE = "intsource";
	public static final String TBLOPSCOMM_INTPOST = "intpost";
	public static final String TBLOPSCOMM_STRAVATAR = "stravatar";
	
	/**
	 * tblopscommasset repeats the five-column shape of tblhssemedia and differs only in the name
	 * of its parent id column, idopscomm.
	 */
	public static final String TABLE_TBLOPSCOMMASSET = "tblopscommasset";
	
	public static final String TBLOPSCOMMASSET_ID = "id";
	public static final String TBLOPSCOMMASSET_IDOPSCOMM = "idopscomm";
	public static final String TBLOPSCOMMASSET_STRFILEPATH = "strfilepath";
	public static final String TBLOPSCOMMASSET_STRCOMMENT = "strcomment";
	public static final String TBLOPSCOMMASSET_INTPOST = "intpost";
	
	/**
	 * tblopscommreply repeats most of tblopscomm's columns and has intreplystatus in place of
	 * intstatus. It has no category, coordinate or strallowaccess columns.
	 */
	public static final String TABLE_TBLOPSCOMMREPLY = "tblopscommreply";
	
	public static final String TBLOPSCOMMREPLY_ID = "id";
	public static final String TBLOPSCOMMREPLY_IDOPSCOMM = "idopscomm";
	public static final String TBLOPSCOMMREPLY_STRTITLE = "strtitle";
	public static final String TBLOPSCOMMREPLY_STRDESCRIPTION = "strdescription";
	public static final String TBLOPSCOMMREPLY_INTREPLYSTATUS = "intreplystatus";
	public static final String TBLOPSCOMMREPLY_DTCREATEDATE = "dtcreatedate";
	public static final String TBLOPSCOMMREPLY_STRCREATEBY = "strcreateby";
	public static final String TBLOPSCOMMREPLY_STRNAME = "strname";
	public static final String TBLOPSCOMMREPLY_STRCUSTOMERNAME = "strcustomername";
	public static final String TBLOPSCOMMREPLY_STRCONTACTNO = "strcontactno";
	public static final String TBLOPSCOMMREPLY_STRCONTACTEMAIL = "strcontactemail";
	public static final String TBLOPSCOMMREPLY_DTLASTUPDATE = "dtlastupdate";
	public static final String TBLOPSCOMMREPLY_STRLASTUPDATEBY = "strlastupdateby";
	public static final String TBLOPSCOMMREPLY_INTSOURCE = "intsource";
	public static final String TBLOPSCOMMREPLY_INTPOST = "intpost";
	public static final String TBLOPSCOMMREPLY_STRAVATAR = "stravatar";
}

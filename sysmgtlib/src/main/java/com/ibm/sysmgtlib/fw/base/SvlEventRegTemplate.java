package com.ibm.sysmgtlib.fw.base;

/**
 * The event registration template.
 */
public class SvlEventRegTemplate
{
	/**
	 * Constructor to create a registration object. Once
	 * created, it cannot be changed. Create a new object instead.
	 * 
	 * @param expr      A boolean filter expression optionally further filtering attributes.
	 * @param rearmExpr A boolean expression, which when true signals the event can re-arm.
	 * @param opt       User options specifying mode of operation with flags indicated in options: 
	 * 					such as -auto, -match, -refresh(for binding to one data provider only)
	 * @param attrs     List of optional attribute names fields to return, with names as supported. 
	 * 					This allows a manager to provide a list of possible attributes (properties) to return
	 * 					when specific fields are to be returned. Examples include 
	 * 					"-b rmg_serviceName rmg_uid rmg_acctName"
	 */
	public SvlEventRegTemplate(String expr, String rearmExpr, int opt, String[] attrs)
	{
		mExpression = expr;
		mRearmExpression = rearmExpr;
		mRegOption = opt;
		mRetAttributes = attrs;
	}

	/**
	 * Constructor to create a registration object. Once
	 * created, it cannot be changed. Create a new object instead.
	 * 
	 * @param expr      A boolean filter expression optionally further filtering attributes.
	 * @param rearmExpr A boolean expression, which when true signals the event can re-arm.
	 * @param attrs 	List of optional attribute names fields to return, with names as supported. 
	 * 					This allows a manager to provide a list of possible attributes (properties) to return
	 * 					when specific fields are to be returned. Examples include 
	 * 					"-b rmg_serviceName rmg_uid rmg_acctName"
	 */
	public SvlEventRegTemplate(String expr, String rearmExpr, String[] attrs)
	{
		mExpression = expr;
		mRearmExpression = rearmExpr;
		mRetAttributes = attrs;
	}
	
	/**
	 * Constructor to create a registration object. Once
	 * created, it cannot be changed. Create a new object instead.
	 * 
	 * @param expr      A boolean filter expression optionally further filtering attributes.
	 * @param rearmExpr Optional re-arm expression. This must be in a form specified by the REP for
	 * 					event processing.
	 */
	public SvlEventRegTemplate(String expr, String rearmExpr)
	{
		mExpression = expr;
		mRearmExpression = rearmExpr;
	}

	
	/**
	 * Constructor to create a registration object. Once
	 * created, it cannot be changed. Create a new object instead.
	 * 
	 * @param expr      A boolean filter expression optionally further filtering attributes.
	 */
	public SvlEventRegTemplate(String expr)
	{
		mExpression = expr;
	}

	/**
	 * rosl blocking filter expression
	 */
	public String getExpression()
	{
		return(mExpression);
	}


	/**
	 * REP-formatted re-arm expression
	 */
	public String getRearmExpression()
	{
		return(mRearmExpression);
	}

	/**
	 * List of requested attributes to be returned to
	 * the client. The possible set of values is manager-dependent.
	 * This is encapsulated into a map and presented to the
	 * client. 
	 */
	public String[] getRetAttributes()
	{
		return(mRetAttributes);
	}

	/**
	 * Registration options, such as -auto, -match, -refresh (for binding to one data provider only)
	 */
	public int getRegOption()
	{
		return mRegOption;
	}

	/**
	 * filter expression.
	 */
	protected String mExpression = null;

	/**
	 * rearm expression.
	 */
	protected String mRearmExpression = null;

	/**
	 * registration options.
	 */
	protected int mRegOption = 0;

	/*
	 * user-designated returned attributes.
	 */
	protected String[] mRetAttributes = null;

}

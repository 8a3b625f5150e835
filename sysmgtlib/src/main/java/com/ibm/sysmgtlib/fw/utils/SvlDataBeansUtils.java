/*
 * Sorts, filters and trims collections of AbstractSvlEntityServiceDataBean objects by one entry of
 * each bean's properties, which are read as a Hashtable of strings. sort saves the property name
 * and type in fields and passes this object to Collections.sort, so compare(Object,Object) depends
 * on that saved state. filter and the three-argument compare read each value as text, integer or
 * float, chosen by the type code.
 */
package com.ibm.sysmgtlib.fw.utils;

import com.ibm.sysmgtlib.fw.base.AbstractSvlEntityServiceDataBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SvlDataBeansUtils implements Comparator 
{
	public static final int COMPARETYPE_STRING 	= 0;
	public static final int COMPARETYPE_INTEGER = 1;
	public static final int COMPARETYPE_FLOAT 	= 2;
	
	
	private String _propertyName;
	private int _propertyType;
	
	public SvlDataBeansUtils()  {  }
	
	
	public int compare(Object o1,Object o2)
	{
		AbstractSvlEntityServiceDataBean db1=(AbstractSvlEntityServiceDataBean)o1;
		AbstractSvlEntityServiceDataBean db2=(AbstractSvlEntityServiceDataBean)o2;
		
		String s1=(String)((Hashtable)db1.getProperties()).get(_propertyName);
		String s2=(String)((Hashtable)db2.getProperties()).get(_propertyName);
		
		return compare(s1,s2,_propertyType);
	}
	
	
	/**
	 * An unknown type code is treated as a string comparison. Text that is not a number makes the
	 * integer and float cases throw, and a null value fails in every case.
	 */
	public int compare( String s1, String s2, int propertyType )
	{
		int compareResult;

		switch ( propertyType )
		{
			case COMPARETYPE_INTEGER:
				Integer i1 = new Integer( s1 );
				Integer i2 = new Integer( s2 );
				compareResult = i1.compareTo( i2 );
				break;
			case COMPARETYPE_FLOAT:
				Float f1 = new Float( s1 );
				Float f2 = new Float( s2 );
				compareResult = f1.compareTo( f2 );
				break;
			case COMPARETYPE_STRING:
			default:
				compareResult = s1.compareTo( s2 );
		}
		
		return compareResult;
	}
	
	
	public void sort(List list,String propertyName, int propertyType)
	{
		_propertyName=propertyName;
		_propertyType=propertyType;
		
		// A null name leaves the list in its current order.
		if (_propertyName!=null)
		{
			Collections.sort(list,this);
		}
	}
	
	public Vector filter(Vector vector,String filterName, String filterValue, int filterType, char filterComparison)
	{
		Enumeration e=vector.elements();
		Vector newVector=new Vector();
		while (e.hasMoreElements())
		{
			AbstractSvlEntityServiceDataBean db = (AbstractSvlEntityServiceDataBean)e.nextElement();
			
			// TODO: do multiple filters
			if (filterName==null)
			{
				// This returns the input vector itself, not a copy, but only when it has at least
				// one element. An empty vector gives a new empty one.
				return vector;
			}
			String s1=(String)((Hashtable)db.getProperties()).get(filterName);
			
			int compareValue=compare(s1, filterValue, filterType);
					
			
			// An unknown comparison character keeps every bean.
			switch (filterComparison)
			{
			case 	'>':
				if (compareValue>0)
			  		newVector.add(db);
				break;
				
			case 	'<':
				if (compareValue<0)
			  		newVector.add(db);
				break;
				
			case 	'=':
				if (compareValue==0)
			  		newVector.add(db);
				break;
				
			case 	'!':
				if (compareValue!=0)
			  		newVector.add(db);
				break;
				
			default:
				newVector.add(db);
				break;
			}
		}
		
				
		return newVector;
	}
	
	/**
	 * A positive number keeps the first n elements and a negative one keeps the last n. For
	 * example, size 5 and -2 clears indexes 0 to 2.
	 */
	public void keep(Vector vector, int keepNumber)
	{
		//if keep = 0 or the vector size is  smaller then keep (either end), return
		if (keepNumber==0 || keepNumber>=vector.size() || vector.size()+keepNumber<=0 )
			return;
		
		if (keepNumber>0)
		{
			vector.subList(keepNumber,vector.size()).clear();
		}
		else
		{
			vector.subList(0,vector.size()+keepNumber).clear();
		}
	}
	
	
}

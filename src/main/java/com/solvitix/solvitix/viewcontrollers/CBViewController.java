/*
 * Passes the spec map unchanged to ViewController and adds nothing else.
 */
package com.solvitix.solvitix.viewcontrollers;

import java.util.HashMap;

public class CBViewController extends ViewController
{

	public CBViewController(HashMap<String,Object> spec)
	{
		super(spec);
	}
}

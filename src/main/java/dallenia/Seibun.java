/*
 * Holds channel codes and names in two growable vectors plus distance and order arrays; clear
 * empties the vectors and zeroes noUD but leaves the arrays untouched.
 */
package dallenia;

import java.util.Vector;

public class Seibun
{
	public Vector<Integer> udComponent = new Vector<Integer>(10, 5);
	public Vector<String> udName = new Vector<String>(10, 5);
	public double [] epDistance;
	public int [] distOrder;
	public int [] nameOrder;
	public int [] codeOrder;
	public int noUD;
	public double maxDistance;

	public void clear ()
	{
		udComponent.removeAllElements();
		udName.removeAllElements();
		noUD = 0;
	}
}

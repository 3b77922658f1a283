/*
 * Integer trigonometry from a per-degree table, a cheap radian atan2 approximation, and random
 * helpers that draw from the shared GameState.random.
 */
package app.game;

public final class MathUtil
{
	/**
	 * One entry per whole degree from 0 to 90; sine folds every other angle onto these indices.
	 */
	private static int[] sineTable = { 0,17,34,52,69,87,104,121,139,156,173,190,207,224,241,258,
        275,292,309,325,342,358,374,390,406,422,438,453,469,484,499,
        515,529,544,559,573,587,601,615,629,642, 656,669,681,694,707,
        719,731,743,754,766,777,788,798,809,819,829,838,848,857,866,
        874,882,891,898,906,913,920,927,933,939,945,951,956,961,965,
        970,974,978,981,984,987,990,992,994,996,997,998,999,999,1000 };

	
	static int indexOf(int values[], int value){
	    for(int i = 0; i < values.length; i++)
	      if(values[i] == value)
	        return i;
	
	    return value;
	  }
	
	/**
	 * Abs of the remainder keeps the result in 0 to bound-1; a bound of 0 throws
	 * ArithmeticException.
	 */
	public static int nextRandom(int bound){
	    return Math.abs(GameState.random.nextInt() % bound);
	  }
	
	public static int randomDirection(int i, int j){
	    if(Math.abs(GameState.random.nextInt() % 2) == 1)
	      return 0;
	    else
	      return 2;
	  }
	
	static int sine(int degrees)
	  {
	    // Negative input normalizes too: -30 becomes 330, which reaches the last branch and
	    // returns -sineTable[30].
	    int angle = (degrees % 360 + 360) % 360;
	    if(angle <= 90)
	      return sineTable[angle];
	    if(angle <= 180)
	      return sineTable[180 - angle];
	    if(angle <= 270)
	      return -sineTable[angle - 180];
	    else
	      return -sineTable[360 - angle];
	  }
	
	public static int cosine(int degrees)
	  {
	    return sine(90 + degrees);
	  }

	  // Fast approximation of atan2(y, x) in radians
	  public static double atan2 (double dy_a, double dx_b)
	  {
	    double coeff_1 = Math.PI/4.0;
	    double coeff_2 = 3.0*coeff_1;
	    double abs_y = Math.abs(dy_a);
	    double angle;
	    if ( dx_b >= 0.0 )
	    {
	        // With dy=1 and dx=1, r is 0 and the result is PI/4.
	        double r = (dx_b - abs_y)/(dx_b + abs_y);
	        angle = coeff_1 - coeff_1*r;
	    }
	    else
	    {
	        double r = (dx_b + abs_y)/(abs_y - dx_b);
	        angle = coeff_2 - coeff_1*r;
	    }
	    return ( dy_a < 0.0 ? -angle : angle);
	  }
	
}

package app.game;

import java.util.Random;

public final class MathUtil
{
	private static int[] sineTable = { 0,17,34,52,69,87,104,121,139,156,173,190,207,224,241,258,
        275,292,309,325,342,358,374,390,406,422,438,453,469,484,499,
        515,529,544,559,573,587,601,615,629,642, 656,669,681,694,707,
        719,731,743,754,766,777,788,798,809,819,829,838,848,857,866,
        874,882,891,898,906,913,920,927,933,939,945,951,956,961,965,
        970,974,978,981,984,987,990,992,994,996,997,998,999,999,1000 };

	static
	{
		new Random();
		// 16 * sqrt(i) lookup, built but never kept
		int[] sqrtTable = {
		    0, 16, 22, 27, 32, 35, 39, 42, 45, 48, 50, 53, 55, 57, 59, 61,
		    64, 65, 67, 69, 71, 73, 75, 76, 78, 80, 81, 83, 84, 86, 87, 89,
		    90, 91, 93, 94, 96, 97, 98, 99, 101, 102, 103, 104, 106, 107, 108, 109,
		    110, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126,
		    128, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142,
		    143, 144, 144, 145, 146, 147, 148, 149, 150, 150, 151, 152, 153, 154, 155, 155,
		    156, 157, 158, 159, 160, 160, 161, 162, 163, 163, 164, 165, 166, 167, 167, 168,
		    169, 170, 170, 171, 172, 173, 173, 174, 175, 176, 176, 177, 178, 178, 179, 180,
		    181, 181, 182, 183, 183, 184, 185, 185, 186, 187, 187, 188, 189, 189, 190, 191,
		    192, 192, 193, 193, 194, 195, 195, 196, 197, 197, 198, 199, 199, 200, 201, 201,
		    202, 203, 203, 204, 204, 205, 206, 206, 207, 208, 208, 209, 209, 210, 211, 211,
		    212, 212, 213, 214, 214, 215, 215, 216, 217, 217, 218, 218, 219, 219, 220, 221,
		    221, 222, 222, 223, 224, 224, 225, 225, 226, 226, 227, 227, 228, 229, 229, 230,
		    230, 231, 231, 232, 232, 233, 234, 234, 235, 235, 236, 236, 237, 237, 238, 238,
		    239, 240, 240, 241, 241, 242, 242, 243, 243, 244, 244, 245, 245, 246, 246, 247,
		    247, 248, 248, 249, 249, 250, 250, 251, 251, 252, 252, 253, 253, 254, 254, 255
		};
	}
	
	static int indexOf(int ai[], int i){
	    for(int k = 0; k < ai.length; k++)
	      if(ai[k] == i)
	        return k;
	
	    return i;
	  }
	
	public static int nextRandom(int i){
	    return Math.abs(GameState.random.nextInt() % i);
	  }
	
	public static int randomDirection(int i, int j){
	    int k = Math.abs(GameState.random.nextInt() % 2);
	    if(k == 1)
	      return 0;
	    else
	      return 2;
	  }
	
	static int sine(int i)
	  {
	    int j = (i % 360 + 360) % 360;
	    if(j <= 90)
	      return sineTable[j];
	    if(j <= 180)
	      return sineTable[180 - j];
	    if(j <= 270)
	      return -sineTable[j - 180];
	    else
	      return -sineTable[360 - j];
	  }
	
	public static int cosine(int i)
	  {
	    return sine(90 + i);
	  }

	  // Fast approximation of atan2(y, x) in radians
	  public static double atan2 (double dy_a, double dx_b)
	  {
	    double kfApxPi = 3.14159265358979323846/4.0;
	    double coeff_1 = kfApxPi;
	    double coeff_2 = 3.0*coeff_1;
	    double abs_y = Math.abs(dy_a);
	    double angle;
	    if ( dx_b >= 0.0 )
	    {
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

/**
 * Holds one named variable for the expression trees, either as a plain value or as a defining
 * subtree in def. init marks an assignment, and set(String) resets the object for reuse.
 */
class FtreeVar {
	
        double  val;
        String name;
        FtreeNode	def;
        boolean	init;

    	FtreeVar(String st) {
    		name = st; 
    	}
    	FtreeVar(String st, double dd) {
    		name = st; val = dd; init = true; 
    	}
    	FtreeVar(String st, FtreeNode nn) {
    		name = st; init = true;  def = nn;
    	}
    	final void set(double dd) {
    		val = dd;
    		init = true;
    		def = null;
    	}
    	final void set(FtreeNode nn) {
    		init = true; def = nn;
    	}
    	final void set(String st) {
    		name = st;
    		init = false; 
    		def = null;
    	}
}

/**
 * Parses arithmetic expression strings into binary trees of FtreeNode and evaluates them against a
 * table of named variables. The constructor copies the text into a char buffer and runs a
 * recursive-descent parser (expression, product, power, term). The parser builds left-associative
 * operator nodes whose leaves are constants, variable references or intrinsic function calls.
 * evalTree walks a tree recursively and reads each variable either from its stored value or by
 * evaluating its defining subtree. The variable table, the standard variable stdVar and the error
 * code are static, so all trees share them, and callers read problems through getStatus and clear
 * them with resetStatus.
 */
class Ftree {

    /**
     * Operator codes start at 30, above the intrinsic indices 0 to 20 that term() stores as op, so
     * the switch in evalTree can tell the two kinds apart.
     */
    static final int VAR	= 30;
    static final int VAL 	= 31;
    static final int UMINUS	= 32;
    static final int POWER	= 33;
    static final int TIMES	= 34;
    static final int DEVIDE	= 35;
    static final int PLUS	= 36;
    static final int MINUS	= 37;
        
    /**
     * Error codes are negative, and errorText maps code c to message index -c-1; NOTREE is also
     * the op value that lookup's -1 leaves in a node for an unknown function.
     */
    static final int NOTREE			= -1;
    static final int MISSINGBRACE	= -2;
    static final int SYNTAXERROR	= -3;
    static final int MISSINGOPERAND	= -4;
    static final int UNKNOWNFUNCTION= -5;
    static final int STACKOVERFLOW	= -6;
    static final int DIVBYZERO		= -7;
    static final int NEGATIVERADIKANT	= -8;
    static final int OUTOFRANGE		= -9;

	char[]	buf;		// Function-String

    /**
     * Index of the next unread char in buf; the parser only ever moves it forward.
     */
    int 	curr = 0;
    
    /**
     * Set by both parsing and evaluation; only resetStatus puts it back to 0, so a later success
     * does not clear an earlier code.
     */
    static int error;


    static final int MAXVARS = 512;

    static int varCnt = 0;

    /**
     * Slots 0..varCnt-1 hold the live variables sorted by name for binary(); objects at varCnt and
     * above are deleted ones kept for getVarFromPool to reuse.
     */
    static FtreeVar vars[] = new FtreeVar[MAXVARS];

    static FtreeVar stdVar = null;

	FtreeNode root;

	/**
	 * A function's op code is its index here, and it must match the case numbers in evalTree, so
	 * inserting a name shifts the codes of all names after it.
	 */
	static String[]	intrinsics = { 		// Must stay sorted, searched binary
		"H", "abs", "acos", "asin", "atan", "cos", "cosh", "exp",
		"fmod", "lg", "ln", "max", "min", "pow", "round", 
		"sign", "sin", "sinh", "sqrt", "tan", "tanh",
	};

    // search in intrinsics-table for 'name'
    int lookup (String name) {
        int bot, top, mid;
        int k;
    
        bot = 0; top = intrinsics.length-1;
        while( bot <= top ) {
            mid = (bot + top) >> 1;
            k = name.compareTo(intrinsics[mid]);
            if( k < 0 ) top = mid - 1;
            else if( k > 0 ) bot = mid + 1;
            else return mid;
        }
        // -1 equals NOTREE, which term() reports as UNKNOWNFUNCTION.
        return -1;
    }

    // search binary in vars-table for 'name'
    static int binary(String name, FtreeVar vars[], int cnt) {
		int bot, top, mid;
		int k;
	
		bot= 0; top= cnt-1;
		while( bot <= top ) {
			mid = (top+bot) >> 1;
			k = name.compareTo(vars[mid].name);
			if( k < 0 ) top = mid - 1;
			else if( k > 0 ) bot = mid + 1;
			else return mid;
		}
		// On a miss, returns -1-bot, where bot is the position that keeps the order: for names a
		// and c, looking up b ends with bot 1 and returns -2, which newVar turns back into 1.
		return -1 - bot;
	}


    // Retrieve Error-Text from Error-Code
    static String errorText(int err) {
        String errors[] = {
            "kein Function-Tree",
            "fehlende Klammer",
            "Synatxfehler",
            "fehlender Operand",
            "unbekannte Funktion",
            "stack-overflow",
            "Division durch 0",
            "negativer Radikant",
        };
        // Example: SYNTAXERROR (-3) gives index 2; OUTOFRANGE (-9) gives 8, past the eight
        // messages, and 0 gives -1, so both of these fall back to "error <code>".
        int idx = -err-1;
    
        if( idx < 0 || idx >= errors.length ) {
            return "error " + err;
        }
        return errors[idx];
    }
    static String errorText() {
        return errorText(error);
    }

	// true if op is  a Variable or Function (not a Value)
	static boolean isVarOrFunc(int op) { 
		// Intrinsic codes run from 0 to 20, so any op below intrinsics.length counts as a function
		// call.
		return op == VAR || op < intrinsics.length; 
	}

	// looks for a Variable or Function, different to other subtree
	static FtreeNode otherFactor(FtreeNode f) {
		// Only walks through chains of TIMES nodes, checking the direct children before descending
		// right and then left; any other node ends the search with null.
		if (f == null) return null;
		if (f.op == TIMES) {
			if (isVarOrFunc(f.left.op)) return f.left;
			if (isVarOrFunc(f.right.op)) return f.right;
			FtreeNode of = otherFactor(f.right); if (of != null) return of;
			of = otherFactor(f.left); if (of != null) return of;
		}
		return null;
	}
		
	// Simplify tree by evaluating subtrees
	static boolean simplifyTree(FtreeNode n) {
		if (n == null) 
			return false; // there is something wrong
		if (n.op == VAL) 
			return true; // value
		// A constant factor next to a product swaps node contents, through h, with a variable or
		// function factor inside that product, so constants end up together: 2*(x*3) becomes
		// x*(2*3), whose right side then folds to 6.
		if (n.op == TIMES) {
			for (int i=1; i <= 2; i++) {
				FtreeNode l, r;
				if (i == 1) {l=n.left; r=n.right;}
				else {l=n.right; r= n.left;}
				if (l.op == VAL) {
					FtreeNode of= otherFactor(r);
					if (of != null) {
						FtreeNode h= new FtreeNode();
						h.copy(of);
						of.copy(l);
						l.copy(h);
					}
				}
			}
		}
		// Children are folded first, and a null right child marks a unary node that folds once its
		// one operand does; VAR leaves return false, so variables stay in the tree.
		boolean ok1= simplifyTree(n.left);
		boolean ok2= simplifyTree(n.right);
		if (ok1 && (ok2 || n.right == null)) {
			// The children are now constants, so evalTree gives the node's value, and the node
			// becomes a VAL leaf without subtrees.
			n.val = evalTree(n);
			n.op = VAL;
			n.right= null; n.left= null;
			return true; // value
		}
		return false; // not simplified to a value 
	}

    static final FtreeVar getVarFromPool(String name) {
        FtreeVar var;
        
        // The slot at varCnt may hold an object parked by delVar or delAllVars; set(String) resets
        // its name, init and def, but val keeps its old number.
        if (varCnt < vars.length)
            var = vars[varCnt];
        else
            var = null;
        if (var != null) {
        	var.set(name);
        } else {
        	var = new FtreeVar(name);
        }
        return var;
    }

    // test if an expression is depending of stdVar
    static final boolean usesStdVar(FtreeNode n) { 
        if (n == null) return false;
        if (n.op == VAR) {
        	// Follows variable definitions recursively, so a variable defined through another
        	// variable that uses stdVar also counts as depending on it.
        	if (n.varPos == stdVar || usesStdVar(n.varPos.def)) {
        		return true;
        	}
        }
    	return usesStdVar(n.left) || usesStdVar(n.right);
    }
    
	/**
	 * Replaces each definition that does not depend on stdVar with its current value; set(double)
	 * drops def, so later reads use val directly. A definition that refers back to itself recurses
	 * until StackOverflowError, which is recorded before the loop goes on.
	 */
	static final void useFixedVars() {
	    int i;
    	for (i=0; i<varCnt; i++) {
    		FtreeVar var = vars[i];
    		try {
    		if (var.def != null && 
    			(stdVar == null || !usesStdVar(var.def))) {
				var.set(evalTree(var.def));
    		}
    		} catch (StackOverflowError e) {
    			error = STACKOVERFLOW;
    		}
        }
	}

    static FtreeVar newVar(String name) {
        int ptr, i;
        FtreeVar var;
        
        ptr = binary(name, vars, varCnt);
        if (ptr >= 0) return vars[ptr];
        if (varCnt == MAXVARS) return  null;
        // make Another Var
        ptr = -1-ptr;
        var = getVarFromPool(name);
        // Moves entries from ptr upward by one slot to keep the order; the pooled object was taken
        // from vars[varCnt] before that slot is overwritten.
        for (i = varCnt; i > ptr; i--) {
        	vars[i] = vars[i-1];
        }
        varCnt++;
        vars[ptr] = var;
        return var;
    }

    // Set stdVar
    static void setStdVar(String name) {
    	FtreeVar var = newVar(name);
    	// With a full table, newVar gives null and the previous stdVar stays.
    	if (var != null) stdVar = var;
    }
    static void setVar(double d) {
    	if (stdVar == null) { 
    		stdVar = newVar("x");
    	}
    	if (stdVar != null) {
        	stdVar.set(d);
    	}
    }

    // Get value of stdVar
    static double getVar() {
    	if (stdVar == null) { 
    		stdVar = newVar("x");
    	}
		return stdVar.val;
    }

    // Set value of named var
    static final FtreeVar setVar(String name, double d) {
    	FtreeVar var = newVar(name);
    	if (var != null) {
    		var.set(d);
        }
    	return var;
    }
    
    // Set named var to expression
    static FtreeVar setVar(String name, String st) {
    	// An empty string creates no variable and returns null.
    	if (st.length() != 0) {
    		FtreeVar var = newVar(name);
    		FtreeNode n;
    		// The text is parsed by a separate Ftree whose errors go to the shared code; a result
    		// folded to a constant is stored as a value, and anything else, null included, is
    		// stored as a definition that is evaluated on every read.
    		Ftree f = new Ftree(st); n = f.root;
    		if (n == null || n.op != VAL) {
    			var.set(n);
    		} else {
    			var.set(n.val);
    		}
   			return var;
    	}
    	return null;
    }

    // Set named var to expression
    static void setVar(String name, FtreeNode n) {
    	newVar(name).set(n);
    }
    
    // get a Variable with eval 
    static double getVar(String name) {
        int ptr= binary(name, vars, varCnt);
		// Unknown names read as 0.0 without setting an error.
		if (ptr < 0) return 0.0;
		FtreeVar var = vars[ptr];
        if (var.def == null) return var.val;
        try {
            return evalTree(var.def);
        } catch (StackOverflowError e) {
            error = STACKOVERFLOW;
            return 0;
        }
    }

    // delete a Variable
    static int delVar(String name) {
        int ptr = binary(name, vars, varCnt);
        if (ptr >= 0) {
            FtreeVar var;
        	var = vars[ptr];
        	// Later entries move down one slot, and the removed object is parked at the new varCnt
        	// for getVarFromPool to reuse.
        	if (var == stdVar) stdVar = null;
        	varCnt--;
        	for (; ptr < varCnt; ptr++) { 
        		vars[ptr] = vars[ptr+1];
        	}
        	vars[varCnt] = var;
        	return 0;
        }
    	return -1;
    }

    // delete all Variable
    static final void delAllVars() {

    	stdVar = null;
    	// Only the count is reset; the objects stay in vars for reuse.
    	varCnt = 0;
    }

    // delete all Variables that are not initialized
    static void delNotInitializedVars() {
        int i = varCnt;
    	// Runs from the top down because delVar moves later entries down; entries above i are
    	// already checked, so none is skipped.
    	while (--i >= 0) {
    		if (!vars[i].init) {
    			delVar(vars[i].name);
    		}
    	}
    }

    // return the names of all not initialized variables
    static String notInitializedVars() {
        String s = "";
        int i;
           
        for (i = 0; i < varCnt; i++) {
        	if (vars[i] != null && !vars[i].init) {
        		s = s + vars[i].name + " ";
            }
        }
        return s;
    }

    // ---------------- parse functions ----------------

    final void skipwhite() {
        while( buf[curr] == ' ' ) ++curr;
    }
    
    final void advance() {
        ++curr;
        skipwhite();
    }

    static final boolean isdigit(char c) {
        return '0' <= c && c <= '9';
    }

    static boolean isalpha(char c) {
        return 'a' <= c && c <= 'z' || 'A' <= c && c <= 'Z';
    }

    static boolean isalnum(char c) {
        return 'a' <= c && c <= 'z' || 'A' <= c && c <= 'Z' || 
    	       '0' <= c && c <= '9' || '_' == c;
    }

	/**
	 * Makes the tree parsed so far the left child of a new node, which gives left-associative
	 * chains: 8-3-2 becomes (8-3)-2 = 3 and 2^3^2 becomes (2^3)^2 = 64.
	 */
	final FtreeNode toLeft(FtreeNode f) {
		FtreeNode tr = new FtreeNode();
		tr.left = f;
		return tr;
	}

	/* StringBuilder reused by the parser */
	StringBuilder sb = new StringBuilder();

	FtreeNode term() {
		FtreeNode tr;
        skipwhite();
        char c = buf[curr];
        if (isdigit(c) || c == '.') {
        	sb.setLength(0);
            while (isdigit(buf[curr]) || buf[curr] == '.') {
            	sb.append(buf[curr++]);
                // An e or E continues the number only when a sign or digit follows, so 1e-3 is
                // read as one literal; the digits after the sign come in on later turns of the
                // loop.
                if( (buf[curr] == 'e' || buf[curr] == 'E')
                    && buf.length > curr ) {
                    if( buf[curr+1] == '+' || buf[curr+1] == '-' ) {   
                    	sb.append(buf[curr++]);
                    	sb.append(buf[curr++]);
                    } else if( isdigit(buf[curr+1]) ) {
                    	sb.append(buf[curr++]);
                    }
                }
            }
    		skipwhite();
    		tr = new FtreeNode();
            tr.op = VAL;
            try {
                // A digit run such as 1.2.3 makes parseDouble throw, so the node holds 0 and the
                // error is recorded.
                tr.val = Double.parseDouble(sb.toString());
            } catch(Exception e) {
                tr.val = 0;
                error = SYNTAXERROR;
            }
    	} else if (c == '(') {
            advance(); tr = expression(); skipwhite();
            // Parsing goes on after a missing ')', so a tree is still returned along with the
            // error.
            if( buf[curr] == ')' ) advance(); else error = MISSINGBRACE;
        } else if( c == '-' ) {
            advance();
            tr = new FtreeNode();
            tr.op = UMINUS;
            // The operand is a power(), so -2^2 parses as -(2^2) = -4; a constant operand is
            // folded, so -3 becomes a single VAL node.
            tr.left = power();
    		/* Vereinfachung: -(Zahl) gleich Zahl mit 'negativem' Vorzeichen */
    		if (tr.left != null && tr.left.op == VAL) {
    			tr.op = VAL;
    			tr.val = -tr.left.val;
    			tr.left = null;
    		}
        } else if (c == '+') {
            advance(); tr = power();
        } else if (c == 0) {
            // Char 0 is the end marker, so exhausted input gives a null operand, which callers
            // report as MISSINGOPERAND.
            tr = null;
        } else {
        	sb.setLength(0);
            while (isalnum(buf[curr])) sb.append(buf[curr++]);
            String name = sb.toString();
            if( name.length() == 0 ) error = MISSINGOPERAND;
            skipwhite();
    		tr = new FtreeNode();
            if (buf[curr] == '(') {
                advance();
                // A call takes one argument in left, or two separated by a comma in left and
                // right; an unknown name leaves op -1, which is reported after the arguments are
                // parsed.
                tr.op = lookup( name );
                skipwhite();
                tr.left = expression();
                if (buf[curr] == ',') {
                    advance();
                    tr.right = expression();
                }
                if( buf[curr] == ')' ) advance(); else error = MISSINGBRACE;
                if( tr.op == NOTREE ) error = UNKNOWNFUNCTION;
            } else {
            	if (name.equals("PI")) {
            		tr.op = VAL;
            		tr.val = Math.PI;
            	} else {
    				tr.varPos= newVar(name);
        			tr.op = VAR;
	                // For name=expr, the expression becomes the variable's definition and this
	                // node still refers to the variable, so a=2 evaluates to a's current value.
	                if (buf[curr] == '=') {
    	                advance();
    					setVar(name, expression());
        	        }
            	}
            }
        }
        return tr;
    }

	FtreeNode power() {
		FtreeNode tr = term();
		while (buf[curr] == '^') {
			advance();
            tr = toLeft(tr);
			tr.op = POWER;
            tr.right = term();
            if (tr.right == null) error = MISSINGOPERAND;
		}
		return tr;
	}
	
	FtreeNode product() {
		FtreeNode tr = power();
		while (buf[curr] == '*' || buf[curr] == '/') {
			char c = buf[curr];
			advance();
            tr = toLeft(tr);
			tr.op = c == '*' ? TIMES : DEVIDE;
            tr.right = power();
            if (tr.right == null) error = MISSINGOPERAND;
		}
		return tr;
	}

	FtreeNode expression() {
		FtreeNode tr = product();
		while (buf[curr] == '+' || buf[curr] == '-') {
			char c = buf[curr];
			advance();
			tr = toLeft(tr);
			tr.op = c == '+' ? PLUS : MINUS;
			tr.right = product();
	        if (tr.right == null) error = MISSINGOPERAND;
		}
		return tr;
	}

	// ---------------- evaluation functions of functree -----------------
	
	static double sign(double d) {
		return d < 0 ? -1.0 : (d > 0 ? 1.0 : 0.0);
	}
    static double cosh(double d) { 
    	return 0.5*(Math.exp(d)+Math.exp(-d)); 
    }
    static double sinh(double d) { 
    	return 0.5*(Math.exp(d)-Math.exp(-d)); 
    }
    static double tanh(double d) { 
    	return sinh(d)/cosh(d); 
    }

    /**
     * Cases 0 to 20 follow the positions in intrinsics, and two-argument functions take their
     * second operand from right; a null node stands for a missing operand.
     */
    static double evalTree(FtreeNode tr) {
		double value;
		if (tr == null) { 
    		error = MISSINGOPERAND; 
    		return 0; 
    	}
    	switch (tr.op) {
    	case 0: //H:
    		value = evalTree(tr.left) < 0 ? 0.0 : 1.0; 
    		break;
        case 1: //ABS:
      		value = Math.abs(evalTree(tr.left)); 
	        break;
        case 2: //ACOS:
        	value = Math.acos(evalTree(tr.left)); 
            break;
        case 3: //ASIN:
    		value = Math.asin(evalTree(tr.left)); 
            break;
        case 4: //ATAN:
    		value = Math.atan(evalTree(tr.left)); 
	        break;
	    case 5: //COS:
	    	value = Math.cos(evalTree(tr.left)); 
            break;
        case 6: //COSH:
    		value = cosh(evalTree(tr.left)); 
            break;
        case 7: //EXP:
    		value = Math.exp(evalTree(tr.left)); 
            break;
		case 8: //FMOD:
            value = Scales.
    		    fmod(evalTree(tr.left), evalTree(tr.right)); 
         	break;
        case 9: //LG:
    		// Base-10 log computed as ln(v)/ln(10), so lg(1000) gives 3 up to rounding.
    		value = Math.log(evalTree(tr.left)) / Math.log(10); 
            break;
        case 10: //LN:
    		value = Math.log(evalTree(tr.left)); 
            break;
        case 11: //MAX:
        	{
        		double dl = evalTree(tr.left);
        		double dr = evalTree(tr.right);
        		value = dl > dr ? dl : dr;
        	}
            break;
        case 12: //MIN:
          	{
        		double dl = evalTree(tr.left);
        		double dr = evalTree(tr.right);
        		value = dl < dr ? dl : dr;
        	}
            break;
   	    case 13: //POW:
        // The function pow (13) and the ^ operator both use Math.pow.
        case POWER:
    		value= Math.pow(evalTree(tr.left), evalTree(tr.right));
     		break;
        case 14: //ROUND:
    		value = Math.round(evalTree(tr.left)); 
	        break;
	    case 15: //SIGN:
    		value = sign(evalTree(tr.left)); 
	        break;
	    case 16: //SIN:
    		value = Math.sin(evalTree(tr.left)); 
            break;
        case 17: //SINH:
    		value = sinh(evalTree(tr.left)); 
	        break;
        case 18: //SQRT:
    		value = Math.sqrt(evalTree(tr.left)); 
            break;
        case 19: //TAN:
    		value = Math.tan(evalTree(tr.left)); 
            break;
        case 20: //TANH:
    		value = Math.tanh(evalTree(tr.left)); 
            break;
        case VAR:
        	// A variable with a definition is evaluated again on every read, so it follows later
        	// changes to the variables it uses.
        	value = tr.varPos.def == null ? 
        		tr.varPos.val : evalTree(tr.varPos.def);
	        break;
        case VAL:
          	value = tr.val; 
            break;
    	case UMINUS: 	 /* negate */
    		value = -evalTree(tr.left); 
    		break;
		case TIMES:
    		value = evalTree(tr.left) * evalTree(tr.right);
    		break;
		case DEVIDE:
        	{
        		// The divisor is evaluated first; when it is zero, the result is 0 with DIVBYZERO
        		// set, and the dividend is not evaluated.
        		double dr = evalTree(tr.right);
        		if (dr == 0) { error = DIVBYZERO; value = 0; break; }
    			value = evalTree(tr.left) / dr;
        	}
    		break;
		case PLUS:
    		value = evalTree(tr.left) + evalTree(tr.right);
    		break;
		case MINUS:
    		value = evalTree(tr.left) - evalTree(tr.right);
    		break;
        default:
       		// Reached by op -1 from an unknown function, which yields 0.
       		value = 0;
	        break;
        }
        return value;
    }

	double evaluate() {
    	if( root==null) {
	        error = NOTREE; 
	        return 0;
    	} 
    	// Very deep or self-referential trees overflow the Java stack; that case and
    	// NumberFormatException become error codes with a result of 0.
    	try {
        	return evalTree(root);
      	} catch (StackOverflowError e) {
        	error = STACKOVERFLOW;
        	return 0;
      	} catch (NumberFormatException e) {
        	error = SYNTAXERROR;
        	return 0;
      	}
    }

	double evaluate(double val) {
		// Writes val into stdVar, which is created as x if missing, so the tree's stdVar takes
		// that value.
		setVar(val);
		return evaluate();
	}

    static double evaluate(String expr) {
		if(expr.length()==0) return 0;
		Ftree f = new Ftree(expr);
		// Leftover text after the parsed expression counts as a syntax error; because error is
		// shared, an earlier uncleared code also makes this return 0.
		if( f.buf[f.curr] != 0 ) error = SYNTAXERROR;
		return error==0 ? f.evaluate() : 0;
	}
    	
	static void resetStatus() {
    	error = 0;
    }
    
    static int getStatus() {
    	return error;
    }

	// parse the expression into a tree
	Ftree(String st) {
        int tLen = st.length();
        // The extra element keeps Java's zero fill, so buf ends with char 0, which every scanning
        // loop stops at.
        buf = new char[tLen+1];
        st.getChars(0, tLen, buf, 0);
        root= expression();
		// Parsing stops at the first char that no rule accepts, such as the ')' in 2)+1, and that
		// char is flagged here.
		if( buf[curr] != 0 ) error = SYNTAXERROR;
	}
}

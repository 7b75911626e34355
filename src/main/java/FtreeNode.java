class FtreeNode	{
	FtreeNode left, right; 	/* left, right subtrees */
	/**
	 * Holds an operator code, a function index 0..20, VAR or VAL.
	 */
	int op; 				/* operator or value */
	double val; 			/* constant value if op=VAL */
	FtreeVar varPos;

	void copy(FtreeNode n) {
		left = n.left;
		right = n.right;
		op = n.op;
		val = n.val;
		varPos = n.varPos;
	}
}

// Stand-in for the support library's fragment transaction (shortened name aj): a type only, the tab
// callbacks receive none.
package android.support.v4.app;

public class aj {
}

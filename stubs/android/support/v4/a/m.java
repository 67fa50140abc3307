// Stand-in for the support library's loader (shortened name m): a type only; its loaders are
// support-v4 r7 Loaders.
package android.support.v4.a;

public interface m {
}

/*
 * Concrete AppDelegate with no added behaviour, so it can be created directly.
 */
package per.xjx.railway.fragment;

public class AppFragment extends AppDelegate {

}

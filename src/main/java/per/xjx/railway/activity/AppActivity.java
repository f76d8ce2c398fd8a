package per.xjx.railway.activity;

/**
 * Concrete activity type the delegates are bound to.
 */
public class AppActivity extends AppDelegate {

}

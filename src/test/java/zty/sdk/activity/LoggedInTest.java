/*
 * Runs quick play before every test, so each subclass test starts with an account logged in.
 */
package zty.sdk.activity;

import org.junit.Before;

import zty.sdk.AppTest;

/** The account and pay tests start logged in by quick play. */
public abstract class LoggedInTest extends AppTest {

    @Before
    public void loginByQuickPlay() {
        quickPlay();
    }
}

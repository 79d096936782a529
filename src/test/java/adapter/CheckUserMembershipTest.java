/*
 * Runs the membership check against the test server for three addresses: a member, a signed-up
 * non-member and one never signed up. checkMembership builds the activity, writes a login session
 * for the given e-mail and starts the check. It then waits until the answer count rises above its
 * value before the call. Each call therefore waits for its own answer rather than being satisfied
 * by an earlier check's log.
 */
package adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prilador.android.AccountTest;
import com.prilador.android.WithServer;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class CheckUserMembershipTest extends WithServer {

    static CheckUserMembership checkMembership(String email) throws Exception {
        CheckUserMembership check = Robolectric.buildActivity(CheckUserMembership.class).setup().get();
        new SessionManagement(check).createLoginSession(email, "secret8", "0", "Faith", "");
        // Counted before the check starts, so the wait below needs a new entry and not a log left
        // by an earlier call.
        int answers = answers();
        check.retrieveMembershipStatus();
        waitFor(() -> answers() > answers);
        return check;
    }

    /** The answers the check has logged, one each time it finishes. */
    static int answers() {
        return ShadowLog.getLogsForTag("Record Found").size() + ShadowLog.getLogsForTag("No Record").size();
    }

    @Test
    public void onlyAMemberTheTestSetIsAMember() throws Exception {
        // the check's literal address must be this machine (README), so that it is never really called
        assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName("192.168.0.27")));
        AccountTest.signUp("Faith", "faith@example.com", "secret8", false);
        AccountTest.signUp("Gift", "gift@example.com", "secret9", false);
        // Sign-up completes in the background, so the server is polled until both accounts exist
        // before one is made a member.
        waitFor(() -> server.users.size() == 2);
        server.setMember("faith@example.com", true);

        assertTrue(checkMembership("faith@example.com").MEMBERSHIP_STATUS);
        assertFalse(checkMembership("gift@example.com").MEMBERSHIP_STATUS);
        // An address with no account must also come back as not a member.
        assertFalse(checkMembership("nobody@example.com").MEMBERSHIP_STATUS);
    }
}

package match;

import static org.junit.Assert.assertEquals;

import app.timer.AppConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.MatchServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MatchListLoaderTest {
    @Test
    public void loadReadsTheServedConfigIntoOneTemplatePerMatch() throws Exception {
        MatchServerStandIn.serveConfig();
        // Clearing the list first means the poll can only pass on this load's result, not on one
        // left from an earlier test.
        AppConfig.list = null;
        MatchListLoader.load("http://m.server.example" + MatchServerStandIn.CONFIG_PATH);
        // Polls up to 100 times at 50 ms, about 5 s. It waits until the list holds two templates
        // and the second template's flow no longer contains "[n]", because that text is rewritten
        // after the template is listed.
        for (int i = 0; i < 100 && (AppConfig.list == null || AppConfig.list.size() < 2
                || ((MatchTemplate) AppConfig.list.get(1)).flow.contains("[n]")); i++) {
            Thread.sleep(50);
        }
        assertEquals(2, AppConfig.list.size());
        MatchTemplate second = (MatchTemplate) AppConfig.list.get(1);
        assertEquals(1102, second.gameId);
        assertEquals(5002, second.matchId);
        assertEquals("晚间大赛", second.name);
        // maxPlayers is kept as a String, so it is compared as "10000".
        assertEquals("10000", second.maxPlayers);
        assertEquals(Arrays.asList("拥有日赛门票"), second.conditions);
        assertEquals(Arrays.asList("日赛门票x1", "金币x1000"), second.costOptions);
        assertEquals("每局结束按积分排名前十名有奖", second.explanation);
        // The final flow is "报名开赛颁奖", with no "[n]" markers left in it.
        assertEquals("报名开赛颁奖", second.flow);
    }
}

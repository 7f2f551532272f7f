/*
 * View and presenter contract for loading site parse rules. The presenter starts the load, and the
 * view hears of its start, failure with state and message, or success with sites.
 */
package online.talberex.onlynovelbrowser.presenter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import online.talberex.onlynovelbrowser.data.SiteData;

public final class SiteRuleContract {
	public interface View{
		void onSiteParseRulesStart();
		void onSiteParseRulesFail(int state, @NotNull String msg);
		void onSiteParseRulesSuccess(@NotNull List<SiteData> dataList);
	}

	public interface Presenter{
		void loadSiteParseRules();
	}
}

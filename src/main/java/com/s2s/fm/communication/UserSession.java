/*
 * Exposes the logged-in session through getters alone, with no setters: the token and Login, the
 * user and their teams, access rights, stored credentials and locale. The retry filter logs in
 * again using getters of the same names.
 */
package com.s2s.fm.communication;

import com.s2s.fm.entity.ApplicationAccess;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.ExtraParams;
import com.s2s.fm.entity.Login;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.entity.User;
import com.s2s.fm.entity.UserTeam;

import java.util.List;

public interface UserSession {
	String getToken();

	User getLoginUser();

	List<UserTeam> getUserTeams();

	ApplicationAccess getAppalicationAccess();

	SelectedTeam getSelectedTeam();

	ExtraParams getLoginExtras();

	String getVersionName();

	Pathes getPathes();

	String getUserPassword();

	String getUserLogin();

	String getLanguage();

	Country getCountry();

	Login getLogin();


}

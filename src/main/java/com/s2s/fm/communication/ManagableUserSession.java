/*
 * Adds to UserSession the update methods that replace each piece of session state: login, version
 * name, country, paths, stored credentials, team list and selected team.
 */
package com.s2s.fm.communication;

import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.Login;
import com.s2s.fm.entity.Pathes;
import com.s2s.fm.entity.SelectedTeam;
import com.s2s.fm.entity.UserTeam;

import java.util.List;

public interface ManagableUserSession extends UserSession {
	
	void updateLogin(Login login);
	
	void updateVersionName(String versionName);
	
	void updateCountry(Country country);
	
	void updatePathes(Pathes pathes);
	
	void updateUserLogin(String login);
	
	void updateUserPassword(String password);
	
	void updateUserTeams(List<UserTeam> teams);
	
	void updateSelectedTeam(SelectedTeam selectedTeam);
}

/*
 * Holds one user's session state in memory: a language fixed at construction, plus a login,
 * country, version name, paths, stored credentials, team list and selected team that can each be
 * replaced. Getters read the fields directly, and update methods overwrite them with no copying or
 * checks. The token, user, access and extras all come from the current Login. getLoginUser,
 * getAppalicationAccess and getLoginExtras therefore need updateLogin to have set a non-null login
 * first, while getToken returns null until then.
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

import java.io.Serializable;
import java.util.List;

public class DefaultUserSession implements ManagableUserSession, Serializable {
    
    /**
     * Fixed so that sessions serialized by this class can still be deserialized after the class
     * changes compatibly.
     */
    private static final long serialVersionUID = -2206888440182702791L;
    
    private final String lang;
    
    private Login login;
    
    private Country country;
    private String mVersionName;
    private Pathes pathes;
    
    //SelctedTeam and login/password to keep in session
    private String userLogin;
    private String userPassword;
    private List<UserTeam> userTeams;
    private SelectedTeam selectedTeam;
    
    public DefaultUserSession(final Country country, final String lang, Pathes pathes) {
        
        // lang is the only field that is final and checked; country and pathes may be null and can
        // be replaced later.
        if (lang == null) {
            throw new IllegalArgumentException("The 'lang' argument can't be null");
        }
        
        this.country = country;
        
        this.lang = lang;
        this.pathes = pathes;
    }
    
    @Override
    public String getToken() {
        
        return login != null ? login.getToken() : null;
    }
    
    @Override
    public String getVersionName() {
        return mVersionName;
    }
    
    @Override
    public void updateLogin(final Login login) {
        this.login = login;
    }
    
    @Override
    public void updateVersionName(final String versionName) {
        this.mVersionName = versionName;
    }
    
    @Override
    public Country getCountry() {
        return country;
    }
    
    @Override
    public void updateCountry(final Country country) {
        this.country = country;
    }
    
    @Override
    public String getLanguage() {
        return lang;
    }
    
    @Override
    public Pathes getPathes() {
        return pathes;
    }
    
    @Override
    public ExtraParams getLoginExtras() {
        // Unlike getToken, this has no null guard and throws NullPointerException if no login has
        // been set.
        return login.getExtraParams();
    }
    
    @Override
    public void updatePathes(Pathes pathes) {
        this.pathes = pathes;
    }
    
    @Override
    public String toString() {
        // The stored login name, password, teams, selected team and version name are left out of
        // this text.
        return "DefaultUserSession [lang=" + lang + ", country=" + country + ", login=" + login
               + ", pathes=" + pathes + "]";
    }
    
    @Override
    public User getLoginUser() {
        return login.getUser();
    }
    
    @Override
    public ApplicationAccess getAppalicationAccess() {
        return login.getAccess();
    }
    
    @Override
    public Login getLogin() {
        return login;
    }
    
    @Override
    public String getUserLogin() {
        return userLogin;
    }
    
    @Override
    public String getUserPassword() {
        return userPassword;
    }
    
    @Override
    public void updateUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
    
    @Override
    public void updateUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }
    
    @Override
    public List<UserTeam> getUserTeams() {
        return userTeams;
    }
    
    @Override
    public void updateUserTeams(List<UserTeam> userTeams) {
        this.userTeams = userTeams;
    }
    
    @Override
    public void updateSelectedTeam(SelectedTeam selectedTeam) {
        this.selectedTeam = selectedTeam;
    }
    
    @Override
    public SelectedTeam getSelectedTeam() {
        return selectedTeam;
    }
}

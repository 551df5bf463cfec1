/*
 * Turns a match-info HTTP response into a MatchInfoRequestResult and attaches per-player
 * statistics. After the 200 check it parses the envelope with its own Gson built from
 * JsonDataParser's shared adapters, and raises an S2SException when the error has a message. It
 * then deserializes the result, reads goal, assist, yellow-card and red-card counters from the raw
 * match JSON, and sets a Stats on each player User. Arrays.asList is backed by the players array,
 * so the returned result carries these Stats.
 */
package com.s2s.fm.communication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s2s.fm.communication.JsonDataParser.Adapters;
import com.s2s.fm.communication.JsonDataParser.JsonType;
import com.s2s.fm.entity.Error;
import com.s2s.fm.entity.MatchInfoRequestResult;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.Stats;
import com.s2s.fm.entity.User;
import com.s2s.fm.net.EntityUtils;
import com.s2s.fm.net.HttpResponse;
import com.s2s.fm.net.ResponseHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MatchResponseHandler implements ResponseHandler<MatchInfoRequestResult> {
	
	private static final String MATCH = "match";
	private static final String SITUATIONS = "situations";
	private static final String STATS = "stats";
	private static final String GOALS = "goal";
	private static final String ASSISTS = "assist";
	private static final String YELLOW_CARD = "yellow_card";
	private static final String RED_CARD = "red_card";
	
	@Override
	public MatchInfoRequestResult handleResponse(final HttpResponse response) throws IOException,
			S2SException {
		
		if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw createIOException(response);
		}
		
		final String data = EntityUtils.toString(response.getEntity());
		
		// A new Gson is built on every call. Unlike JsonDataParser's instance, it is not lenient
		// and does not register the Enclosure[], String[] or responsible-user adapters, so those
		// fields get Gson's default handling here.
		Gson gSon = new GsonBuilder() //
				.registerTypeAdapter(int.class, Adapters.INT2_TYPE) //
				.registerTypeAdapter(Integer.class, Adapters.INT2_TYPE) //
				.registerTypeAdapter(long.class, Adapters.LONG2_TYPE) //
				.registerTypeAdapter(Long.class, Adapters.LONG2_TYPE) //
				.registerTypeAdapter(boolean.class, Adapters.BOOLEAN_TYPE) //
				.registerTypeAdapter(Boolean.class, Adapters.BOOLEAN_TYPE) //
				.registerTypeAdapter(Date.class, Adapters.DATE_TYPE) //
				.registerTypeAdapter(S2SActivity.class, Adapters.ACTIVITY_TYPE) //
				.create();
		
		final JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
		
		final JsonElement result = jsonObject.get(JsonType.RESULT.getType());
		
		
		// The "error" member must be present: if it is missing, fromJson returns null and
		// getMessage throws NullPointerException.
		final Error error = gSon.fromJson(jsonObject.get(JsonType.ERROR.getType()), Error.class);
		
		if (error.getMessage() != null) {
			throw new S2SException(error.getCode(), error.getMessage());
		}
		
		MatchInfoRequestResult matchInfoRequestResult = gSon.fromJson(result, MatchInfoRequestResult.class);
		
		// Requires the result to hold a match with participants; a missing match or participants
		// throws NullPointerException.
		List<User> listPlayers = Arrays.asList(matchInfoRequestResult.getMatch().getParticipants().getPlayerUsers());
		// Per-player counters come under "stats", or under "situations" when "stats" is absent
		JsonElement stats = result.getAsJsonObject().get(MATCH).getAsJsonObject().get(STATS);
		JsonObject situationsStats;
		if(stats!=null){
			situationsStats = stats.getAsJsonObject();
		}else{
			situationsStats = result.getAsJsonObject().get(MATCH).getAsJsonObject().get(SITUATIONS).getAsJsonObject();
		}
		
		// Each iteration fills all four slots with new StatItems before the Stats is built, so
		// reusing the array does not share items between players.
		Stats.StatItem[] items = new Stats.StatItem[4];

		for(User user: listPlayers){
			int playerId = user.getId();
			// These counter objects do not depend on the player, so the same elements are looked
			// up on every iteration.
			JsonElement goalsData = situationsStats.get(GOALS);
			JsonElement assistsData = situationsStats.get(ASSISTS);
			JsonElement yellowCardsData = situationsStats.get(YELLOW_CARD);
			JsonElement redCardsData = situationsStats.get(RED_CARD);

			items[0] = parseElement(playerId,goalsData);
			items[1] = parseElement(playerId,assistsData);
			items[2] = parseElement(playerId,yellowCardsData);
			items[3] = parseElement(playerId,redCardsData);

			user.setStats(new Stats(items[0],items[1],items[2],items[3]));

		}
	
		return matchInfoRequestResult;
	}

	/**
	 * Each counter is an object keyed by player id as text. For example, goal {"12":2} gives
	 * StatItem(12, 2) for player 12 and StatItem(7, 0) for player 7. A missing counter or a
	 * missing player entry both count as 0, while a counter that is not an object makes
	 * getAsJsonObject throw.
	 */
	protected Stats.StatItem parseElement(int playerId, JsonElement element) {

		if(element!=null){
			JsonObject objectResult =element.getAsJsonObject();
            final JsonElement jsonElement = objectResult.get(String.valueOf(playerId));
            if(jsonElement == null)
                return new Stats.StatItem(playerId, 0);

			return new Stats.StatItem(playerId,jsonElement.getAsInt());
		}
		else
			return new Stats.StatItem(playerId, 0);
	}

	private IOException createIOException(final HttpResponse response) {
		return new IOException(String.format("%s %s", response.getResponseCode(),
				response.getResponseMessage()));
	}
}

/*
 * Parses the server's JSON envelope, an object with "result" and "error" members, into
 * ResponseData using one Gson instance configured with custom deserializers. parse decides between
 * error and result: an error object with a message wins, an error object without one lets the
 * result be parsed, and any other error value leaves only the result. Each parse also passes its
 * error, or null, to Error.setInstance. The nested Adapters are shared instances that accept
 * loosely typed values: empty strings for numbers, 1/0 for booleans, several date layouts, and
 * objects or primitives where arrays are expected. MatchResponseHandler reuses these adapters.
 */
package com.s2s.fm.communication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.s2s.fm.entity.ActivityType;
import com.s2s.fm.entity.BaseResponseNewActivitiesModel;
import com.s2s.fm.entity.BirthdayActivity;
import com.s2s.fm.entity.Enclosure;
import com.s2s.fm.entity.EnclosureCountEntity;
import com.s2s.fm.entity.Error;
import com.s2s.fm.entity.Match;
import com.s2s.fm.entity.Note;
import com.s2s.fm.entity.OwnTrainingSession;
import com.s2s.fm.entity.Period;
import com.s2s.fm.entity.PitchAllocation;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.entity.ResponsibleUserEntity;
import com.s2s.fm.entity.S2SActivity;
import com.s2s.fm.entity.TrainingSession;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class JsonDataParser implements DataParser {
	
	private static final String LOG_TAG = JsonDataParser.class.getSimpleName();
	
	/**
	 * Primitive and boxed forms share one adapter, so an int field and an Integer field both
	 * accept an empty string. The String[] and Enclosure[] adapters apply to every field of those
	 * types in any parsed result.
	 */
	private final Gson gson = new GsonBuilder() //
			.serializeNulls() //
			.setLenient() //
			.registerTypeAdapter(int.class, Adapters.INT2_TYPE) //
			.registerTypeAdapter(Integer.class, Adapters.INT2_TYPE) //
			.registerTypeAdapter(long.class, Adapters.LONG2_TYPE) //
			.registerTypeAdapter(Long.class, Adapters.LONG2_TYPE) //
			.registerTypeAdapter(boolean.class, Adapters.BOOLEAN_TYPE) //
			.registerTypeAdapter(Boolean.class, Adapters.BOOLEAN_TYPE) //
			.registerTypeAdapter(Date.class, Adapters.DATE_TYPE) //
			.registerTypeAdapter(S2SActivity.class, Adapters.ACTIVITY_TYPE) //
			.registerTypeAdapter(Enclosure[].class, Adapters.ENCLOSURE_TYPE) //
			.registerTypeAdapter(String[].class, Adapters.PUBLISH_TEAM_TYPE) //
			.registerTypeAdapter(ResponsibleUserEntity.class, Adapters.RESPONSIBLE_USER_TYPE) //
			.create();
	
	private final JsonParser jsonParser = new JsonParser();
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> ResponseData<T> parse(final String response, final Type toType) {
		
		// Requires a JSON object body that contains an "error" member; without that member
		// errorJsonElement is null and the isJsonObject check below throws NullPointerException.
		final JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
		
		final JsonElement resultJsonElement = jsonObject.get(JsonType.RESULT.getType());
		final JsonElement errorJsonElement = jsonObject.get(JsonType.ERROR.getType());
		
		Error error = null;
		
		final T result;
		
		if (errorJsonElement.isJsonObject()) {
			final Error parsedError = gson.fromJson(errorJsonElement, Error.class);
			
			// An error object whose message is null counts as success. A non-null message discards
			// the result and returns only the error.
			if (parsedError.getMessage() == null) {
				
				// These results may come with empty arrays where objects are expected
				if (toType.toString().contains("EventReportResponse")) {
					// Every empty array in the result becomes an empty object before the typed
					// parse; string values are left as they are.
					String finalReportString = emptyArraysToObjects(resultJsonElement).toString();
					result = gson.fromJson(finalReportString, toType);
				} else if (toType.toString().contains("SessionInfoRequestResult")) {
					// This is a plain text replacement. It matches only the compact form produced
					// by JsonElement.toString, which has no whitespace. Any empty "smatri_models"
					// array anywhere in the result becomes an empty object.
					String finalString = resultJsonElement.toString().replace("\"smatri_models\":[]", "\"smatri_models\":{}");
					result = gson.fromJson(finalString, toType);
				} else {
					result = gson.fromJson(resultJsonElement, toType);
				}
				
			} else {
				error = parsedError;
				result = null;
			}
		} else {
			
			// When error is not an object, for example JSON null, a missing or JSON-null result
			// gives a null result with no error.
			result = resultJsonElement != null && !resultJsonElement.isJsonNull() ? gson.fromJson(
					resultJsonElement, toType) : null;
		}
		
		// error is non-null only on the message branch, so after any successful parse
		// Error.setInstance receives null.
		Error.setInstance(error);
		
		return new ResponseData<T>(result, error);
	}
	
	/**
	 * Builds a new tree and leaves the input unchanged. Empty arrays at any depth become {},
	 * non-empty arrays and objects are rebuilt element by element, and primitives come back as the
	 * same instances. Example: {"a":[],"b":[[],1]} becomes {"a":{},"b":[{},1]}.
	 */
	private static JsonElement emptyArraysToObjects(final JsonElement element) {
		if (element.isJsonArray()) {
			final JsonArray array = element.getAsJsonArray();
			if (array.size() == 0) {
				return new JsonObject();
			}
			final JsonArray copy = new JsonArray();
			for (final JsonElement item : array) {
				copy.add(emptyArraysToObjects(item));
			}
			return copy;
		} else if (element.isJsonObject()) {
			final JsonObject copy = new JsonObject();
			for (final Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				copy.add(entry.getKey(), emptyArraysToObjects(entry.getValue()));
			}
			return copy;
		}
		return element;
	}
	
	/**
	 * Member names of the response envelope, also used by MatchResponseHandler.
	 */
	public static enum JsonType {
		RESULT("result"), //
		ERROR("error");
		
		private String type;
		
		private JsonType(final String type) {
			this.type = type;
		}
		
		public String getType() {
			return type;
		}
	}
	
	/**
	 * Each adapter is a single instance in a public static field. Where an adapter calls new
	 * Gson() for a nested value, that inner parse uses Gson's defaults, not the adapters
	 * registered on JsonDataParser.
	 */
	public static class Adapters {
		
		public static Int2TypeAdapter INT2_TYPE = new Int2TypeAdapter();
		public static Long2TypeAdapter LONG2_TYPE = new Long2TypeAdapter();
		public static BooleanTypeAdapter BOOLEAN_TYPE = new BooleanTypeAdapter();
		public static DateTypeAdapter DATE_TYPE = new DateTypeAdapter();
		public static ActivityTypeAdapter ACTIVITY_TYPE = new ActivityTypeAdapter();
		public static S2SActivityAdapter S2S_ACTIVITY_TYPE = new S2SActivityAdapter();
		public static EnclosureAdapter ENCLOSURE_TYPE = new EnclosureAdapter();
		public static PublishForTeamsAdapter PUBLISH_TEAM_TYPE = new PublishForTeamsAdapter();
		public static EnclosureCountAdapter ENCLOSURE_COUNT_TYPE = new EnclosureCountAdapter();
		public static ResponsibleUserAdapter RESPONSIBLE_USER_TYPE = new ResponsibleUserAdapter();
		
		public static class S2SActivityAdapter implements
				JsonDeserializer<BaseResponseNewActivitiesModel> {
			
			private S2SActivityAdapter() {
				super();
			}
			
			@Override
			public BaseResponseNewActivitiesModel deserialize(final JsonElement json,
					final Type typeOfT, final JsonDeserializationContext context)
					throws JsonParseException {
				// The result depends on "events": a missing member gives null for the whole model,
				// an array is parsed through the context, and an object gives an empty array. Any
				// other events value leaves the array null. Because events go through the context,
				// the registered ActivityTypeAdapter picks each element's subclass. period is
				// parsed only when it is an object, with a plain Gson.
				if (json == null) {
					return null;
				}
				
				JsonObject jObject = json.getAsJsonObject();
				JsonElement arrayjson = jObject.get("events");
				JsonElement periodModel = jObject.get("period");
				
				S2SActivity[] activitis = null;
				Period period = null;
				
				if (arrayjson == null) {
					return null;
				} else if (arrayjson instanceof JsonArray) {
					activitis = context.deserialize(arrayjson, S2SActivity[].class);
				} else if (arrayjson instanceof JsonObject) {
					activitis = new S2SActivity[0];
				}
				
				if (periodModel instanceof JsonObject) {
					Gson gSon = new Gson();
					period = gSon.fromJson(periodModel, Period.class);
				}
				
				return new BaseResponseNewActivitiesModel(
						activitis, period);
			}
		}
		
		private static class ResponsibleUserAdapter implements
				JsonDeserializer<ResponsibleUserEntity> {
			
			@Override
			public ResponsibleUserEntity deserialize(final JsonElement json, final Type typeOfT,
					final JsonDeserializationContext context) throws JsonParseException {
				
				// Only an object yields an entity, parsed with a plain Gson; an array or a
				// primitive yields null.
				if (json == null) {
					return null;
				} else if (json instanceof JsonObject) {
					Gson gSon = new Gson();
					return gSon.fromJson(json, ResponsibleUserEntity.class);
				} else if (json instanceof JsonArray) {
					return null;
				}
				
				return null;
			}
			
		}
		
		public static class PublishForTeamsAdapter implements JsonDeserializer<String[]> {
			
			private PublishForTeamsAdapter() {
				super();
			}
			
			@Override
			public String[] deserialize(final JsonElement json, final Type typeOfT,
					final JsonDeserializationContext context) throws JsonParseException {
				// Only an array is parsed, with a plain Gson. An object or a primitive such as a
				// string gives an empty array instead of failing.
				if (json == null) {
					return null;
				} else if (json instanceof JsonArray) {
					Gson gSon = new Gson();
					return gSon.fromJson(json, String[].class);
				} else if (json instanceof JsonObject) {
					return new String[0];
				} else if (json instanceof JsonPrimitive) {
					return new String[0];
				}
				return new String[0];
			}
		}
		
		public static class Int2TypeAdapter implements JsonDeserializer<Integer> {

            private Int2TypeAdapter() {
                super();
            }

            @Override
            public Integer deserialize(final JsonElement json, final Type typeOfT,
                                       final JsonDeserializationContext context) throws JsonParseException {
                // An empty string gives 0, and "7" gives 7 through getAsInt. Any other non-numeric
                // text makes getAsInt throw NumberFormatException.
                if("".equals(json.getAsString()))
                    return 0;

                return json.getAsInt();
            }
        }

        public static class Long2TypeAdapter implements JsonDeserializer<Long> {
			
			private Long2TypeAdapter() {
				super();
			}
			
			@Override
			public Long deserialize(final JsonElement json, final Type typeOfT,
					final JsonDeserializationContext context) throws JsonParseException {
                // Unlike the int adapter, an empty string gives null rather than 0.
                if("".equals(json.getAsString()))
                    return null;

                return json.getAsLong();
			}
		}
		
		public static class EnclosureAdapter implements JsonDeserializer<Enclosure[]> {
			
			private EnclosureAdapter() {
				super();
			}
			
			@Override
			public Enclosure[] deserialize(final JsonElement json, final Type typeOfT,
					final JsonDeserializationContext context) throws JsonParseException {
				// Same shape as PublishForTeamsAdapter: only an array is parsed, and an object or
				// a primitive gives an empty Enclosure array.
				if (json == null) {
					return null;
				} else if (json instanceof JsonArray) {
					Gson gSon = new Gson();
					return gSon.fromJson(json, Enclosure[].class);
				} else if (json instanceof JsonObject) {
					return new Enclosure[0];
				} else if (json instanceof JsonPrimitive) {
					return new Enclosure[0];
				}
				return new Enclosure[0];
			}
		}
		
		private static class EnclosureCountAdapter implements JsonDeserializer<EnclosureCountEntity> {
			
			@Override
			public EnclosureCountEntity deserialize(final JsonElement json, final Type typeOfT,
					final JsonDeserializationContext context) throws JsonParseException {
				
				if (json == null) {
					return null;
				}
				// Reads the "enclosures_count" member. An object is parsed with a plain Gson. A
				// string names the single kind present and becomes a count of one in the matching
				// position: PHOTO first, FILE second, URL third. For example, "FILE" gives (0, 1,
				// 0). An empty or unrecognised string gives all zeros, and a missing member gives
				// null.
				JsonObject jObject = json.getAsJsonObject();
				
				JsonElement enclosuresCount = jObject.get("enclosures_count");
				if (enclosuresCount == null) {
					return null;
				} else if (enclosuresCount instanceof JsonObject) {
					Gson gSon = new Gson();
					return gSon.fromJson(enclosuresCount, EnclosureCountEntity.class);
				} else {
					String enclosureType = enclosuresCount.getAsString();

					if (enclosureType.length() > 0) {

						switch (enclosureType) {
						
						case "PHOTO":
							return new EnclosureCountEntity(1, 0, 0);
						case "FILE":
							return new EnclosureCountEntity(0, 1, 0);
						case "URL":
							return new EnclosureCountEntity(0, 0, 1);
						default:
							return new EnclosureCountEntity(0, 0, 0);
						}
						
					} else {
						return new EnclosureCountEntity(0, 0, 0);
						
					}
				}
			}
		}
		
		public static class BooleanTypeAdapter implements JsonSerializer<Boolean>,
				JsonDeserializer<Boolean> {
			
			private BooleanTypeAdapter() {
				super();
			}
			
			@Override
			public JsonElement serialize(final Boolean src, final Type typeOfSrc,
					final JsonSerializationContext context) {
				// Writes true as 1 and false as 0, the numeric form that deserialize reads.
				return new JsonPrimitive(src ? 1 : 0);
			}
			
			@Override
			public Boolean deserialize(final JsonElement json, final Type typeOfT,
					final JsonDeserializationContext context) throws JsonParseException {
				// For an empty string primitive, toString gives the quoted text "" so the value
				// reads as false. Otherwise only the number 1 is true, so 0 or 2 give false. A
				// non-numeric value makes getAsInt throw.
				return !json.toString().equalsIgnoreCase("\"\"") && json.getAsInt() == 1;

			}
		}
		
		public static class DateTypeAdapter implements JsonDeserializer<Date> {
			
			DateTypeAdapter() {
				
			}

            /**
             * SimpleDateFormat keeps mutable state, so each thread gets its own instance of each
             * pattern through ThreadLocal while the adapter instance itself is shared.
             */
            private static ThreadLocal<SimpleDateFormat> formatter1=new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                }
            };

            private static ThreadLocal<SimpleDateFormat> formatter2=new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("yyyy.MM.dd", Locale.US);
                }
            };
            private static ThreadLocal<SimpleDateFormat> formatter3=new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
                }
            };
            private static ThreadLocal<SimpleDateFormat> formatter4=new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                }
            };
            
            @Override
			public Date deserialize(final JsonElement json, final Type typeOfT,
					final JsonDeserializationContext context) throws JsonParseException {
            	
				if(json==null)
					return null;
				final String date = json.getAsString();
				
				SimpleDateFormat format = null;
				// The pattern is chosen by the text's shape. A space with a dot uses yyyy.MM.dd
				// HH:mm:ss, and a space with a dash uses yyyy-MM-dd HH:mm:ss. With no space, a dot
				// uses yyyy.MM.dd and a dash uses yyyy-MM-dd. Text matching none of these, or
				// failing to parse, yields null, and the parse error is only printed.
				if (date.trim().contains(" ")) {
					if (date.trim().contains(".")) {
						
						format = formatter3.get();
						
					} else if (date.contains("-")) {
						format = formatter4.get();
					}
				} else if (date.trim().contains(".")) {
					format = formatter2.get();
				} else if (date.contains("-")) {
					format = formatter1.get();
				}

                Date formattedDate = null;
                if (format != null) {
                    try {
                        formattedDate = format.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                return formattedDate;
			}
		}
		
		/**
		 * Dispatches on "activity_type" to a concrete subclass. NOTE and OWN_NOTE both map to
		 * Note, and MATCH and REFERE_MATCH both map to Match; other types give null. A missing
		 * or unknown type also gives null.
		 */
		public static class ActivityTypeAdapter implements JsonDeserializer<S2SActivity> {
			
			private ActivityTypeAdapter() {
				super();
			}
			
			@Override
			public S2SActivity deserialize(final JsonElement json, final Type typeOfT,
					final JsonDeserializationContext context) throws JsonParseException {
				if (json == null) {
					return null;
				}

                S2SActivity s2SActivity;

				// A missing "activity_type" makes context.deserialize return null, and so the
				// activity is null.
				final ActivityType type = context.deserialize(json.getAsJsonObject().get("activity_type"),
						ActivityType.class);
				if (type == null) {
					return null;
				}
				
				switch (type) {
				
				case TRAINING_SESSION:
					// Deserializing as the concrete subclass does not re-enter this adapter, which
					// is registered only for S2SActivity itself.
					s2SActivity = context.deserialize(json, TrainingSession.class);
					break;
				case OWN_TRAINING_SESSION:
					s2SActivity = context.deserialize(json, OwnTrainingSession.class);
					break;
				case NOTE:
					s2SActivity = context.deserialize(json, Note.class);
					break;
				case OWN_NOTE:
					s2SActivity = context.deserialize(json, Note.class);
					break;
				case MATCH:
					s2SActivity = context.deserialize(json, Match.class);
					break;
				case REFERE_MATCH:
					s2SActivity = context.deserialize(json, Match.class);
					break;
				case BIRTHDAY:
					s2SActivity = context.deserialize(json, BirthdayActivity.class);
					break;
				case PITCH:
					s2SActivity = context.deserialize(json, PitchAllocation.class);
					break;
				default:
					s2SActivity = null;
					break;
				}
				
				return s2SActivity;
			}
		}
		
	}
}

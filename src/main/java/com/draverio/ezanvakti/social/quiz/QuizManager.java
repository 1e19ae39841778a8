/*
 * Loads one quiz session per day, caches it as JSON in the app's files directory, and posts the
 * user's results to the social API. loadQuiz reuses the cached session when it has questions, its
 * score field equals the userId and it was created today. Otherwise it fetches a new session
 * through ApiClient, parses it, stamps it and saves it. parseQuiz moves the first joker question
 * to the last slot, and submitAnswers relies on that by skipping the last slot when a joker is
 * present.
 */
package com.draverio.ezanvakti.social.quiz;

import app.data.SubscriptionStatus;
import app.prayer.ApiClient;
import app.prayer.DateHelper;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuizManager {
	/**
	 * Single cache file under getFilesDir; readQuizFile and saveQuiz both build the same path, so
	 * each save overwrites the previous session.
	 */
	public static String quizFileName="quiz.json";
	public Context context;
	public DateHelper dateHelper=new DateHelper();
	public String apiVersion="3.0";
	public QuizManager(Context context)
	{
		this.context=context;
	}
	//region "read write quiz file"
	
	public final String readQuizFile(Context c) {
		try {
			File file = new File(c.getFilesDir() + "/"+quizFileName);
		    FileInputStream fis = new FileInputStream(file);
		    // Reads the whole file in one call sized by available(); when the file can't be read,
		    // "" is returned and readCachedQuiz then yields null.
		    byte[] buffer = new byte[fis.available()];
		    fis.read(buffer);
		    fis.close();
		    return new String(buffer);
		} catch (IOException e) {
	        Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());
	        return "";
	    } 
	}

	

	public void saveQuiz(Context c, QuizSession q){
		try {
			// Uses the same date format as parseQuiz so createdDate survives the round trip
			// through the file.
			Gson gson = new GsonBuilder().setLenient().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
		    Writer writer = new FileWriter(c.getFilesDir() + "/"+quizFileName);
		    try {
		        writer.write(gson.toJson(q));
		        writer.flush();
		    } finally {
		        writer.close();
		    }
		} catch (IOException e) {
		    Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
		}  
	} 
	
	//endregion
	
	
	public QuizSession loadQuiz(int userId){		  
		QuizSession tempQuiz = readCachedQuiz(context); 
		 
		// The score field carries the userId here (set below on fetch), so a cached session from
		// another user or an earlier day is refetched.
		if(tempQuiz!=null && (tempQuiz.questions.length>0 && tempQuiz.score==userId &&  isSameDay(tempQuiz.createdDate,new Date()))) 
		    return tempQuiz;
    	else{
 
    		HashMap<String, String>params=new HashMap<String, String>();
    		params.put("userId", userId+"");
    		String retres=ApiClient.requestWithParams("social", apiVersion, "quiz/questions",ApiClient.httpGet, params,true);
    		// Any response text containing "error" counts as failure and falls through to return
    		// null.
    		if(!retres.contains("error"))
    		{
            	QuizSession tempq=parseQuiz(retres);
            	tempq.score = userId;
                tempq.createdDate = new Date();
                if(tempq.questions.length>0) //save to file if there is nonzero question retreived from server
                {
                    saveQuiz(context, tempq);
                }

             	return tempq;
    		}

    	} 
		return null;
	}
	
	public final QuizSession readCachedQuiz(Context c) {
		return parseQuiz(readQuizFile(c));
	}

	public final QuizSession parseQuiz(String responseString) {
		Gson gson = new GsonBuilder().setLenient().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
		QuizSession q=null;
		try {
			q = gson.fromJson(responseString,QuizSession.class);
            // Only the first joker is moved, and the others keep their order; for example
            // [A,J,B,C] becomes [A,B,C,J] with jokerAvailable set.
            for (int i =0;i< q.questions.length;i++)
            {
                if(q.questions[i].isJoker)
                {
                    q.jokerAvailable = true;
                    if(i!=q.questions.length-1)//move the joker to the end unless it is already last
                    {
                        QuizQuestion joker = q.questions[i];
                        for (int j = i; j < q.questions.length-1; j++) {
                            q.questions[j] = q.questions[j+1];
                        }
                        q.questions[q.questions.length-1] = joker;
                    }
                    break;
                }
            }
        } catch (Exception e) {
			// Exceptions are only printed; null is returned if parsing itself failed.
			e.printStackTrace();
		}
		return q;
	}

	/**
	 * Compares local day of month, month and year with Date's old getters, so the time of day is
	 * ignored.
	 */
	public final boolean isSameDay(Date prev, Date today) {
        return prev.getDate() == today.getDate() && prev.getYear() == today.getYear() && prev.getMonth() == today.getMonth();
    }

	/**
	 * Returns the raw response string without parsing or error checks.
	 */
	public String fetchLeaderboard(int userId){
		HashMap<String, String>params=new HashMap<String, String>();
		params.put("userId", userId+"");
		return  ApiClient.requestWithParams("social", apiVersion, "leaderboard/user",ApiClient.httpGet, params,true);

	}
	public String submitAnswers(QuizSession s, SubscriptionStatus st){
		int rightAnswersCount=0;
		int totalDuration=0;
		// With a joker the last slot is skipped: parseQuiz puts the joker there, and a used joker swaps the replaced question into it.
		for (int i = 0; i < s.questions.length-(s.jokerAvailable?1:0); i++) {
			QuizQuestion question = s.questions[i];
			if(question.answeredCorrectly)
			{
				// Whole seconds, truncated, e.g. 12.7 s gives 12; only 1 to 24 s adds to the
				// total, but every correct answer is still counted.
				int duration = (int)((question.getAnsweredDate().getTime()-question.getStartDate().getTime())/1000);
				if(duration>0 && duration<25)
					totalDuration += duration;
				rightAnswersCount++;
			}
		}
		s.answersInfo.answerCount = rightAnswersCount;
		s.answersInfo.duration = totalDuration;

        saveQuiz(context,s);


		String responseString="";

		try
		{
			JSONObject postObject = new JSONObject();
			// On a new object accumulate acts like put; if building fails, the empty body is still
			// posted.
			postObject.accumulate("id", s.answersInfo.statsId);
			postObject.accumulate("userId", st.userId);
			postObject.accumulate("answerCount", rightAnswersCount);
			postObject.accumulate("duration", totalDuration);

			responseString = postObject.toString();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

        return ApiClient.requestWithBody("social", apiVersion, "quiz/set/answer",ApiClient.httpPost, responseString,true);
	}


}

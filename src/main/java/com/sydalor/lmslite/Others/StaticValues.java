/*
 * Holds the server base paths and the relative endpoint paths as public static fields that are not
 * final, so any code can reassign them and each later read sees the new value. The relative paths
 * have no leading slash while the HTTP base ends in one, so a plain concatenation of base and path
 * yields a single slash.
 */
package com.sydalor.lmslite.Others;

public class StaticValues {
    public static String server_path = "https://203.0.113.10:8080/lms/api/";
    public static String chat_path = "wss://203.0.113.10:8080/chat-api/chat-websocket/websocket";
    public static String get_exam_list_teacher = "question-sheet";
    public static String get_exam_list_student = "question-sheet/get-all-std";
    public static String get_question_list = "question-sheet/get-all-question-sheet";
    public static String get_question_details = "question-sheet/get-all-question";
    public static String get_section_for_teacher = "section/getAll";
    public static String get_course_list_teacher = "courseTeacherEnroll/getCourseByTeacher";

    public static String get_evaluation_exam_list_teacher = "course-evaluation/getAllByEnrollId";
    public static String get_online_data = "class-routine";
    /**
     * Same value as submit_question_answer; changing one does not change the other.
     */
    public static String get_all_answer = "answer";
    public static String get_user_info = "user/get";
    public static String login_url = "auth/signin";
    public static String save_question_by_teacher = "question-sheet/save";
    public static String submit_question_answer = "answer";
    public static String get_class_routine_by_id = "class-routine";
    public static String get_routine_details = "class-routine/search";
}

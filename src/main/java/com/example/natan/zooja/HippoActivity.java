package com.example.natan.zooja;

/** The "Další otázky" screen that FirstActivity opens: AllQuestionActivity's twenty questions. */
public class HippoActivity extends AllQuestionActivity {
}

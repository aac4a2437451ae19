// Stand-in for firebase-database (not served here): the error type of onCancelled. The in-memory
// tree never fails, so no error is ever raised.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}

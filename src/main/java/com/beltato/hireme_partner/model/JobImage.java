package com.beltato.hireme_partner.model;

import java.io.Serializable;

/**
 * One element of a job's "JobImage" array, kept with the job (GetNewRequestClass).
 */
public class JobImage implements Serializable {
}
